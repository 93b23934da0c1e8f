/*
 * Supplies time unit rows to a LinearVerticalAdapter, each a freshly inflated item_time_unit view
 * showing the bean's text. Units are set through setPrice_units; getCount is 0 while the array is
 * null, and getItem and getView expect it set.
 */
package com.garneno.ihangjia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.data.domain.TimeUnitBean;
import com.garneno.ihangjia.ui.common.LinearVerticalAdapter;
import com.garneno.ihangjia.utils.common.ViewUtils;

/**
 * 顾家时间单位
 * 
 */
public class TimeUnitAdapter extends LinearVerticalAdapter{

	Context context;
	TimeUnitBean[] price_units;
	
	public TimeUnitAdapter(Context context) {
		this.context = context;
	}
	public TimeUnitBean[] getPrice_units() {
		return price_units;
	}

	public void setPrice_units(TimeUnitBean[] price_units) {
		this.price_units = price_units;
	}

	@Override
	public int getCount() {
		return price_units == null ? 0 : price_units.length;
	}

	@Override
	public TimeUnitBean getItem(int position) {
		return price_units[position];
	}

	@Override
	public View getView(boolean notify, View child, int position) {
		// A new view is inflated on every call; the passed child and notify flag are not used, so
		// no view is reused.
		View view = LayoutInflater.from(context).inflate(R.layout.item_time_unit, null);
		TextView tv_content = ViewUtils.findView(view, R.id.tv_content);
		TimeUnitBean bean = price_units[position];
		tv_content.setText(bean.getText());
		return view;
	}

	@Override
	public LinearLayout.LayoutParams getLayoutParams(int position) {
		return null;
	}

}
