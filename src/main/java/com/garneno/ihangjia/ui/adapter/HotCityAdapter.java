/*
 * Shows hot cities as buttons; tapping one passes that City and the owning CityPickFragment to the
 * select callback. The array comes from setHotCitys, and the count stays zero until it is set.
 */
package com.garneno.ihangjia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.data.domain.City;
import com.garneno.ihangjia.ui.common.CityPickFragment;

public class HotCityAdapter extends BaseCustomAdapter {

	City[] hot_citys;
	@Override
	public int getCount() {
		return hot_citys == null ? 0 : hot_citys.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than the city; selection goes through the button listener, not item
		// lookup.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	CityPickFragment.CitySelectCallback callback;

	public void setHotCitys(City[] hot_citys) {
		this.hot_citys = hot_citys;
	}

	CityPickFragment dialog;

	public HotCityAdapter(Context context, CityPickFragment.CitySelectCallback callback, CityPickFragment dialog) {
		super(context);
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflateView(R.layout.hot_city_item);
			holder = new ViewHolder();
			holder.btn_hot_city = findViewById(R.id.btn_hot_city, convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		final City city = hot_citys[position];
		holder.btn_hot_city.setText(city.getArea_name());
		// The listener is replaced on every bind so a recycled button reports the city now shown
		// at this position, not the one it was first created for.
		holder.btn_hot_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null callback the buttons do nothing when tapped.
				if (callback != null) {
					callback.onCitySelect(city, dialog);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		Button btn_hot_city;
	}
}
