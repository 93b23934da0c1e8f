/*
 * Supplies the item count, items, optional layout params and views to LinearVerticalView, which
 * builds every view once and later asks for rebinding in place.
 */
package com.garneno.ihangjia.ui.common;

import android.view.View;
import android.widget.LinearLayout;

public abstract class LinearVerticalAdapter {

	private LinearVerticalView.LinearVerticalViewNotifier mLinearVerticalViewNotifier;

	void registLinearVerticalViewNotifier(
			LinearVerticalView.LinearVerticalViewNotifier linearVerticalViewNotifier) {
		this.mLinearVerticalViewNotifier = linearVerticalViewNotifier;
	}

	/**
	 * Works only after setAdapter has registered the view's notifier, and setAdapter does that
	 * only for an adapter with at least one item.
	 */
	public void notifyDatasetChanged() {
		mLinearVerticalViewNotifier.notifyDatasetChanged();
	}
	public abstract int getCount();

	
	public abstract Object getItem(int position);
	
	/**
	 * if need set childView layoutParams
	 */
	public abstract LinearLayout.LayoutParams getLayoutParams(int position);

	public abstract View getView(boolean updateView, View convertView,
			int position);

}
