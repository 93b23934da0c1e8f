/*
 * Pairs a File path with an in-memory Bitmap and an optional network URL, so a decoded image and
 * its disk location travel together.
 */
package com.garneno.ihangjia.utils.bitmap;

import android.graphics.Bitmap;

import java.io.File;

public class BitmapFile extends File {

	private static final long serialVersionUID = -670258096661673337L;
	private String bitmapNetUrl;
	private Bitmap mBitmap;

	public BitmapFile(String path) {
		super(path);
	}

	public String getBitmapNetUrl() {
		return bitmapNetUrl;
	}

	public void setBitmapNetUrl(String bitmapNetUrl) {
		this.bitmapNetUrl = bitmapNetUrl;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		// Null is ignored and the current bitmap is kept; a new bitmap recycles the old one before
		// replacing it.
		if (bitmap != null) {
			if(mBitmap != null){
				if(mBitmap != null){
					mBitmap.recycle();
					mBitmap = null;
				}
			}
			mBitmap = bitmap;
		}
	}

	public boolean isRecycled() {
		// Reports true when no bitmap is held, so callers treat empty and recycled alike.
		return mBitmap == null ? true : mBitmap.isRecycled();
	}

	public void recycle() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

}
