package com.garneno.ihangjia.utils.bitmap;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * LRU cache of BitmapFile by key, sized in kilobytes of bitmap memory. The keys list records
 * inserted keys so clear can remove them one by one.
 */
public class BitmapCache extends LruCache<String, BitmapFile> {
	private LinkedList<String> keys = new LinkedList<String>();

	public BitmapCache(int maxSize) {
		super(maxSize);
	}

	public void addBitmap(String key, BitmapFile bm) {
		// A key already present is never replaced; remove it first to store a new bitmap.
		if (!keys.contains(key)) {
			put(key, bm);
			synchronized (keys) {
				keys.add(key);
			}
		}
	}

	public BitmapFile getBitmap(String key) {
		return get(key);
	}

	public void removeBitmap(String key) {
		remove(key);
		synchronized (keys) {
			keys.remove(key);
		}
	}

	public void clear() {
		synchronized (keys) {
			Iterator<String> ite = keys.iterator();
			while (ite.hasNext()) {
				String key = ite.next();
				remove(key);
				ite.remove();
			}
		}
	}

	@Override
	protected int sizeOf(String key, BitmapFile value) {
		// Kilobytes, the unit of the limit BitmapCacheFactory gives; a file without a bitmap counts 1.
		Bitmap bitmap = value.getBitmap();
		return bitmap == null ? 1 : Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, BitmapFile oldValue, BitmapFile newValue) {
		// Only evicted entries are recycled, and their keys dropped so the key can be added again.
		// On remove or clear the bitmap is left to its holder.
		if (evicted) {
			synchronized (keys) {
				keys.remove(key);
			}
		}
		if (evicted && oldValue != null && !oldValue.isRecycled()) {
			oldValue.recycle();
		}
	}
}
