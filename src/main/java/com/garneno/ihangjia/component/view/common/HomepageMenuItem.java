/*
 * A home-page menu entry built from its own layout: it shows a label and an icon, can switch
 * between a normal look and a selected look, and has a small red-dot badge. The label text and the
 * two icons come from XML attributes. The checked state changes the background and the icon
 * together, and click listeners are attached to the inner root view.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.utils.common.ViewUtils;

public class HomepageMenuItem extends LinearLayout {

	Drawable normalIcon;
	Drawable selectIcon;
	String content;
	/**
	 * Starts as false, but the constructor never calls setChecked, so the first look comes from
	 * the inflated layout until setChecked is called.
	 */
	boolean checked;
	TextView tv_content;
	ImageView img_icon;
	LinearLayout item_root;
	ImageView red_point;

	public HomepageMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.MenuItem);
		content = ta.getString(R.styleable.MenuItem_mi_c_content);
		normalIcon = ta.getDrawable(R.styleable.MenuItem_mi_a_normalIcon);
		selectIcon = ta.getDrawable(R.styleable.MenuItem_mi_b_selectIcon);
		// The TypedArray is recycled only after all three attributes have been read; it must not
		// be used after this.
		ta.recycle();
		LayoutInflater.from(getContext()).inflate(R.layout.homepage_menu_item,
				this, true);
		item_root = ViewUtils.findView(this, R.id.item_root);
		img_icon = ViewUtils.findView(this, R.id.img_icon);
		tv_content = ViewUtils.findView(this, R.id.tv_content);
		red_point = ViewUtils.findView(this, R.id.red_point);

		// With no normal icon given, the image that the layout defines stays in place.
		if (normalIcon != null) {
			img_icon.setImageDrawable(normalIcon);
		}

		// A missing label attribute is shown as empty text.
		tv_content.setText(content == null ? "" : content);
		// The badge starts hidden and appears only through setRedPointIconVisibility.
		red_point.setVisibility(View.INVISIBLE);
	};

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The listener goes to the inner root view, not to this LinearLayout, so taps are caught
		// by the child that also carries the selected background.
		item_root.setOnClickListener(l);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checked) {
			item_root.setBackgroundResource(R.drawable.menu_selected);
			tv_content.setTextColor(getContext().getResources().getColor(
					R.color.white));
			// If no select icon was given in XML, this sets a null drawable and the image goes
			// blank while checked.
			img_icon.setImageDrawable(selectIcon);
		} else {
			item_root.setBackgroundResource(R.drawable.menu_item_selector);
			tv_content.setTextColor(getContext().getResources().getColor(
					R.color.white));
			img_icon.setImageDrawable(normalIcon);
		}
	}

	/*** 设置红点提示 ***/
	public void setRedPointIconVisibility(int visibility) {
		red_point.setVisibility(visibility);
	}
}
