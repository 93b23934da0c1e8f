/*
 * A ScrollView holding one vertical LinearLayout, into which setAdapter places every adapter view
 * at once with no recycling, each optionally followed by a divider. Item views are kept in childs
 * by position, so the adapter's notifyDatasetChanged can rebind them in place through
 * getView(true, ...). Layout attributes supply an item limit, a divider drawable and the divider's
 * height in pixels.
 */
package com.garneno.ihangjia.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garneno.ihangjia.R;

import java.util.ArrayList;
import java.util.List;

public class LinearVerticalView extends ScrollView {

	private LinearLayout directChild;

	public interface OnClickVerticalItemListener {
		void onClickVerticalItem(View child, int position);
	}

	private OnClickVerticalItemListener mOnClickVerticalItemListener;
	private LinearVerticalAdapter mLinearVerticalAdapter;

	
	interface LinearVerticalViewNotifier {
		void notifyDatasetChanged();
	}
	
	private List<View> childs;

	/**
	 * Rebinds only the existing views by position and adds or removes none, so the item count must
	 * not exceed the count seen by setAdapter; a changed count needs another setAdapter call.
	 */
	private LinearVerticalViewNotifier mLinearVerticalViewNotifier = new LinearVerticalViewNotifier() {
		@Override
		public void notifyDatasetChanged() {
			
			if (mLinearVerticalAdapter != null
					&& mLinearVerticalAdapter.getCount() > 0) {
				for (int i = 0; i < mLinearVerticalAdapter.getCount(); i++) {
					mLinearVerticalAdapter.getView(
							true,childs.get(i), i);
				}
			}
		}
	};

	private int maxItems = 0;
	private Drawable devider;
	private int deviderHeight;

	public LinearVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.LinearVerticalView);
		// Max items 0 means no limit; the divider height is in px.
		maxItems = ta.getInt(R.styleable.LinearVerticalView_lvv_a_maxItems, 0);
		devider = ta
				.getDrawable(R.styleable.LinearVerticalView_lvv_b_divider);
		deviderHeight = ta.getDimensionPixelSize(
				R.styleable.LinearVerticalView_lvv_c_dividerHeight, 0);

		ta.recycle();

		directChild = new LinearLayout(getContext());
		directChild.setOrientation(LinearLayout.VERTICAL);
		addView(directChild, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		setVerticalScrollBarEnabled(false);
	}

	public void setOnVerticalItemClickListener(
			OnClickVerticalItemListener onClickVerticalItemListener) {
		this.mOnClickVerticalItemListener = onClickVerticalItemListener;
	}

	/**
	 * A null or empty adapter only clears the layout; childs keeps its previous list and no
	 * notifier is registered.
	 */
	public void setAdapter(LinearVerticalAdapter linearVerticalAdapter) {
		this.mLinearVerticalAdapter = linearVerticalAdapter;
		directChild.removeAllViews();
		if (mLinearVerticalAdapter != null
				&& mLinearVerticalAdapter.getCount() > 0) {
			mLinearVerticalAdapter
					.registLinearVerticalViewNotifier(mLinearVerticalViewNotifier);
			
			childs=new ArrayList<View>(mLinearVerticalAdapter.getCount());
			for (int i = 0; i < mLinearVerticalAdapter.getCount(); i++) {
				View child = mLinearVerticalAdapter.getView(false,null, i);
				LinearLayout.LayoutParams params = mLinearVerticalAdapter.getLayoutParams(i);
				if (params != null) {
					directChild.addView(child, params);
				} else {
					directChild.addView(child);
				}

				// Measures the last child within the limit using unspecified specs: a limit of 3
				// measures the third of five items, and with only two items it measures the
				// second.
				if (maxItems > 0) {
					int measure = maxItems;
					if (mLinearVerticalAdapter.getCount() < maxItems) {
						measure = mLinearVerticalAdapter.getCount();
					}
					if (i + 1 == measure) {
						int childW = MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED);
						int childH = MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED);
						child.measure(childW, childH);
					}
				}

				
				childs.add(child);
				
				// A divider follows every item, including the last one, and dividers are not
				// stored in childs.
				if (devider != null) {
					View deviderImg = new View(getContext());
					deviderImg.setBackgroundDrawable(devider);
					deviderImg.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT, deviderHeight));
					directChild.addView(deviderImg);
				}

				// Final copy of the loop index for the click listener, which receives this
				// LinearVerticalView together with the position.
				final int j = i;

				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnClickVerticalItemListener != null) {
							mOnClickVerticalItemListener.onClickVerticalItem(LinearVerticalView.this,
									j);
						}
					}
				});
			}
			requestLayout();
		}
	}

}
