/*
 * Receives the loaded BitmapFile, or null when nothing could be loaded.
 */
package com.garneno.ihangjia.utils.bitmap;

public interface BitmapXCreatorCallback {

	public abstract void onGetBitmap(BitmapFile bitmapFile);

}
