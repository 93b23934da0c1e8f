/*
 * Shows each service parameter as a row with its key name and the comma-joined names of its
 * checked options, hiding the detail text when nothing is checked. The params array is set through
 * setParams and edited in place by refresh, which swaps in an updated parameter by key_id. refresh
 * does not notify the list, so the caller has to trigger the redraw.
 */
package com.garneno.ihangjia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.data.domain.ServiceDetailParamKeyValue;
import com.garneno.ihangjia.data.domain.ServiceDetailParams;

public class ServiceDetailAdapter extends BaseCustomAdapter {
	ServiceDetailParams[] params;

	/**
	 * 通过适配器设置服务信息修改之后的内容
	 * 
	 * @param param
	 *            修改了value信息的ServiceDetailParams实例 {@link ServiceDetailParams}
	 */
	public void refresh(ServiceDetailParams param) {
		// Only the first entry with the same key_id is replaced; if none matches, the array is
		// left unchanged. params must already be set.
		for (int i = 0; i < params.length; i++) {
			ServiceDetailParams per = params[i];
			if (per.getKey_id() == param.getKey_id()) {
				params[i] = param;
				break;
			}
		}
	}

	/**
	 * 遍历从业(key_id 为 -1)的选项，当前始终返回 null
	 */
	public String getExper() {
		for (ServiceDetailParams param : params) {
			if (param.getKey_id() == -1) {//从业
				ServiceDetailParamKeyValue[] keys = param.getKeys();
				for (ServiceDetailParamKeyValue key : keys) {
					key.isChecked();
				}
				break;
			}
		}
		return null;
	}

	public void setParams(ServiceDetailParams[] params) {
		this.params = params;
	}

	public ServiceDetailParams[] getParams() {
		return params;
	}

	public ServiceDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return params == null ? 0 : params.length;
	}

	@Override
	public ServiceDetailParams getItem(int position) {
		return params[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflateView(R.layout.service_detail_item);
			holder = new ViewHolder();
			holder.tv_title = findViewById(R.id.tv_title, convertView);
			holder.tv_detail = findViewById(R.id.tv_detail, convertView);
			holder.line = findViewById(R.id.line, convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		ServiceDetailParams param = params[position];
		holder.tv_title.setText(param.getKey_name());
		// Example: options A (checked), B, C (checked) build "A,C,", and the trailing comma is
		// then trimmed to "A,C".
		StringBuffer sb = new StringBuffer();
		for (ServiceDetailParamKeyValue value : param.getKeys()) {
			if (value.isChecked()) {
				sb.append(value.getItem_name()).append(",");
			}
		}
		String detail = sb.toString();
		if (!TextUtils.isEmpty(detail) && detail.endsWith(",")) {
			detail = detail.substring(0, detail.length() - 1);
		}
		// No checked options leaves an empty string, so the detail view is removed with GONE
		// instead of leaving blank space.
		if (TextUtils.isEmpty(detail)) {
			holder.tv_detail.setVisibility(View.GONE);
		} else {
			holder.tv_detail.setVisibility(View.VISIBLE);
			holder.tv_detail.setText(detail);
		}
		// Same divider rule as other lists: hidden only on the last row, kept in layout as
		// INVISIBLE.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;// 标题
		TextView tv_detail;// 选项值
		View line;//底部线条
	}
}
