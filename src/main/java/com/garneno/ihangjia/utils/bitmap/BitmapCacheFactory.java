/*
 * Builds BitmapCache instances sized as a share of the heap limit in kilobytes, the unit
 * BitmapCache's sizeOf counts in.
 */
package com.garneno.ihangjia.utils.bitmap;

public class BitmapCacheFactory {
	private static final float SIZE_NORNAL_RATIO = 0.1f;
	private static final float SIZE_BIG_RATIO = 0.2f;
	private static final float SIZE_SMALL_RATIO = 0.05f;

	public static final BitmapCache createNormalSizeCache() {
		return new BitmapCache((int) (getMaxMemorySize() * SIZE_NORNAL_RATIO));
	}

	public static final BitmapCache createBigSizeCache() {
		return new BitmapCache((int) (getMaxMemorySize() * SIZE_BIG_RATIO));
	}

	public static final BitmapCache createSmallSizeCache() {
		return new BitmapCache((int) (getMaxMemorySize() * SIZE_SMALL_RATIO));
	}

	private static final long getMaxMemorySize() {
		// With a 256 MB limit this is 262144 KB, so the normal cache gets 26214 KB, the big one
		// 52428 and the small one 13107.
		return Runtime.getRuntime().maxMemory() / 1024;
	}
}
