/*
 * Lists the user's registered service items, showing each item's name with a divider under every
 * row except the last. The array is set through setUser_service; getCount treats null as empty,
 * while getItem and getView expect a non-null array and a position in range.
 */
package com.garneno.ihangjia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.data.domain.ServiceCategoryChild;

public class RegistedServicesAdapter extends BaseCustomAdapter {
	ServiceCategoryChild[] user_service;

	public ServiceCategoryChild[] getUser_service() {
		return user_service;
	}

	public void setUser_service(ServiceCategoryChild[] user_service) {
		this.user_service = user_service;
	}

	public RegistedServicesAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return user_service == null ? 0 : user_service.length;
	}

	@Override
	public ServiceCategoryChild getItem(int position) {
		return user_service[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflateView(R.layout.add_new_service_item);
			holder = new ViewHolder();
			holder.tv_content = findViewById(R.id.tv_content, convertView);
			holder.tv_state = findViewById(R.id.tv_state, convertView);
			holder.line = findViewById(R.id.line, convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		ServiceCategoryChild service = user_service[position];// 获取存储的数据
		String serviceName = service.getItem_name();
		holder.tv_content.setText(serviceName);
		// state is always empty here, so tv_state always gets empty text, which also clears
		// whatever a recycled row was showing.
		String state = "";
		holder.tv_state.setText(TextUtils.isEmpty(state) ? "" : state);
		// The divider is hidden only on the final row, e.g. row 2 of 3 items; INVISIBLE keeps its
		// layout space.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_content, tv_state;
		View line;
	}
}
