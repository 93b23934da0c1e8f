/*
 * Collects request parameters in a HashMap and offers them as an Android Bundle, as a URL query
 * fragment, or as the live map itself. add silently skips empty keys and null values, so optional
 * fields can be passed without checks.
 */
package com.garneno.ihangjia.http;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 请求参数保存类
 * 
 */
public class Parameters {
	private HashMap<String, Object> mMap = new HashMap<String, Object>();

	public Parameters() {
	}

	/**
	 * Only String, Integer, Double, Long, Boolean and Float values are copied; values of any other
	 * type are left out of the Bundle without notice.
	 */
	public Bundle getBundleParams() {
		Bundle b = new Bundle();
		Iterator<String> ite = this.mMap.keySet().iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			Object value = this.mMap.get(key);
			if (value instanceof String)
				b.putString(key, (String) value);
			else if (value instanceof Integer)
				b.putInt(key, (Integer) value);
			else if (value instanceof Double)
				b.putDouble(key, (Double) value);
			else if (value instanceof Long)
				b.putLong(key, (Long) value);
			else if (value instanceof Boolean)
				b.putBoolean(key, (Boolean) value);
			else if (value instanceof Float) {
				b.putFloat(key, (Float) value);
			}
		}
		return b;
	}

	/**
	 * Each pair becomes "&key=value" with the value's toString URL-encoded; uid 7 gives "&uid=7".
	 * Order follows HashMap iteration, not insertion, and an empty map gives "".
	 */
	public String format(){
		StringBuffer sb = new StringBuffer("");
		if (mMap != null && mMap.size() > 0) {
			Set<String> keys = mMap.keySet();
			for (String k : keys) {
				sb.append("&").append(k).append("=").append(Uri.encode(mMap.get(k).toString()));
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the internal map, so changes made by the caller show up in this object.
	 */
	public HashMap<String, Object> getMap() {
		return this.mMap;
	}

	public void add(String key, Object value) {
		if (!TextUtils.isEmpty(key) && value != null)
			this.mMap.put(key, value);
	}

	public void remove(String key) {
		if (this.mMap.containsKey(key))
			this.mMap.remove(key);
	}

	public Object get(String key) {
		return this.mMap.get(key);
	}

	public int size() {
		return this.mMap.size();
	}
}
