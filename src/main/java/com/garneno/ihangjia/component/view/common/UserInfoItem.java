/*
 * A settings-style row showing a title and a detail text, both read from XML attributes at first
 * and changeable later through setters. The row is made clickable and gets a background drawable
 * so it can respond to taps.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.utils.common.ViewUtils;

/*****
 * 
 * 用户信息view
 * 
 */
public class UserInfoItem extends LinearLayout {

	String title;
	String detail;
	
	TextView tv_title;
	TextView tv_detail;

	public UserInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.UserInfoItem);
		// A missing attribute yields null.
		title = ta.getString(R.styleable.UserInfoItem_uii_a_title);
		detail = ta.getString(R.styleable.UserInfoItem_uii_b_detail);
		ta.recycle();

		LayoutInflater.from(getContext()).inflate(R.layout.user_info_item,
				this, true);
		tv_title = ViewUtils.findView(this, R.id.tv_title);
		tv_detail = ViewUtils.findView(this, R.id.tv_detail);

		// A null attribute gives setText(null), which TextView shows as empty text.
		tv_title.setText(title);
		tv_detail.setText(detail);
		// Clickable is set so the background drawable can show its pressed state and the row can
		// take taps.
		setClickable(true);
		setBackgroundResource(R.drawable.setting_itembg);
	};
	
	public void setUserInfoTitle(String string) {
		// Only the TextView changes; the title and detail fields keep the values read from XML.
		tv_title.setText(string);
	}
	
	public void setUserInfoDetail(String string) {
		tv_detail.setText(string);
	}

}
