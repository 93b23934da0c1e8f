/*
 * A horizontal scroller holding a fixed row of nine photo slots. The slots are made once, sized in
 * dp and hidden; setPhoto shows and fills one slot, and reset hides them all again. Touch down,
 * touch up and scroll offset are passed to an optional callback, and the normal scrolling still
 * takes place.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.utils.common.ViewUtils;

public class PhotoHorizontalFlowLayout extends HorizontalScrollView {
	
	private static final int PHOTO_MAX_COUNT = 9;
	
	/**
	 * These dp sizes are turned into pixels for the current screen when the slots are made.
	 */
	private static final int PHOTO_HEIGHT = 60;				//单位dp
	private static final int PHOTO_WIDTH = 80;				//单位dp
	private static final int PHOTO_SPACING = 8;				//单位dp
	
	private PhotosLayout mPhotosLayout;
	private PhotoScrollCallback mPhotoScrollCallback;
	
	public interface PhotoScrollCallback {
		void onScroll(int left);
		void onTouchDown();
		void onTouchUp();
	}
	
	public void setPhotoScrollCallback(PhotoScrollCallback callback) {
		mPhotoScrollCallback = callback;
	}

	public PhotoHorizontalFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mPhotosLayout = new PhotosLayout(context);
		addView(mPhotosLayout);
	}
	
	public void setPhoto(int index, Bitmap photo) {
		// An index of 9 or more is ignored, because only nine slots exist.
		if(index<PHOTO_MAX_COUNT) {
			ImageView photoImg = mPhotosLayout.getChildAt(index);
			photoImg.setVisibility(View.VISIBLE);
			// A null photo makes the slot show the nav_bg drawable, which is decoded again on
			// every such call.
			photoImg.setImageBitmap(photo==null?BitmapFactory.decodeResource(getResources(), R.drawable.nav_bg):photo);
		}
	}
	
	public void reset() {
		// Only visibility changes; the slots keep their bitmaps until setPhoto replaces them.
		mPhotosLayout.reset();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(mPhotoScrollCallback != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			// A cancel is handled like a lift, so every onTouchDown is followed by an onTouchUp
			// even when the gesture is taken away.
			case MotionEvent.ACTION_CANCEL:
				mPhotoScrollCallback.onTouchUp();
				break;
			case MotionEvent.ACTION_DOWN:
				mPhotoScrollCallback.onTouchDown();
				break;
			default:
				break;
			}
		}
		// The callback only watches; the event always reaches the scroll view's own handling, so
		// scrolling works as usual.
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(mPhotoScrollCallback != null) {
			// l is the new horizontal scroll offset in pixels.
			mPhotoScrollCallback.onScroll(l);
		}
	}
	
	class PhotosLayout extends LinearLayout {

		public PhotosLayout(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			init();
		}
		
		private void init() {
			for (int i = 0; i < PHOTO_MAX_COUNT; i++) {
				ImageView img = new ImageView(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewUtils.dipToPx(getContext(), PHOTO_WIDTH),
						ViewUtils.dipToPx(getContext(), PHOTO_HEIGHT));
				// Only slots after the first get a left margin, so the full row of nine is 9 × 80
				// + 8 × 8 = 784 dp wide.
				if(i!=0) {
					params.setMargins(ViewUtils.dipToPx(getContext(), PHOTO_SPACING), 0, 0, 0);
				}
				img.setLayoutParams(params);
				img.setVisibility(View.GONE);
				addView(img);
			}
		}
		
		@Override
		public ImageView getChildAt(int index) {
			return (ImageView)super.getChildAt(index);
		}
		
		public void reset() {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

}
