/*
 * A single photo thumbnail with a close button, made in code for a gallery row. The owner passes a
 * close listener, which is given this item when the close button is tapped. The item holds the
 * BitmapFile it shows, and recycle releases it.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;

public class PhotoGalleryItem extends LinearLayout implements
		View.OnClickListener {

	ImageView img_pic;
	ImageButton img_close;

	private OnCloseClickListener mOnCloseClickListener;
	
	BitmapFile bitmapFile;
	
	public interface OnCloseClickListener {
		void onCloseClick(PhotoGalleryItem item);
	}

	/**
	 * The listener is stored before inflating, so it is ready as soon as the close button gets its
	 * click handler.
	 */
	public PhotoGalleryItem(Context context, OnCloseClickListener l) {
		super(context);
		mOnCloseClickListener = l;
		LayoutInflater.from(context).inflate(R.layout.photo_gallery_item, this, true);
		img_pic = (ImageView) findViewById(R.id.img_pic);
		img_close = (ImageButton) findViewById(R.id.img_close);
		img_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == img_close) {
			if(mOnCloseClickListener != null)
				mOnCloseClickListener.onCloseClick(this);
		}
	}

	public void setPhoto(BitmapFile bitmapFile) {
		this.bitmapFile = bitmapFile;
		// A null file leaves the layout's image as it is, but still replaces the file stored
		// before.
		if(bitmapFile != null)
			img_pic.setImageBitmap(bitmapFile.getBitmap());
	}
	
	public void recycle() {
		// The field is cleared after recycling, so a second call does nothing and getBitmapFile
		// returns null from then on.
		if(bitmapFile != null) {
			bitmapFile.recycle();
			bitmapFile = null;
		}
	}
	
	public BitmapFile getBitmapFile() {
		return bitmapFile;
	}
}
