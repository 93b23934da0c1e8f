/*
 * A base for list adapters that keeps the Context it was given and offers two helpers: inflating a
 * layout without a parent, and a typed lookup of a child view.
 */
package com.garneno.ihangjia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类：持有 context，提供布局加载与查找控件
 */
public abstract class BaseCustomAdapter extends BaseAdapter {

	protected Context context;

	public BaseCustomAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 加载布局，不指定父控件
	 */
	public View inflateView(int layoutResID) {
		// With a null parent, the layout's root params are dropped. The list sets them when the
		// row is attached.
		return LayoutInflater.from(context).inflate(layoutResID, null);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V findViewById(int id, View parent) {
		return (V) parent.findViewById(id);
	}
}
