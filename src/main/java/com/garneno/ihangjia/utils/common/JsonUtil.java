/*
 * Converts objects to and from JSON text with a single shared Gson instance, logging failures
 * instead of throwing them.
 */
package com.garneno.ihangjia.utils.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garneno.ihangjia.utils.log.ILog;

import java.lang.reflect.Type;

public class JsonUtil {
	private static Gson gson = new Gson();

	public static String jsonFromObject(Object object) {
		String jsonString = new String();
		try {
			// On failure the method returns the empty string, not null.
			jsonString = gson.toJson(object);
		} catch (Exception e) {
			ILog.e(e);
		}

		return jsonString;
	}

	public static <T> T objectFromJson(String json, Class<T> clazz) {
		T obj = null;
		// Null or empty input returns null without parsing.
		if (TextUtils.isEmpty(json)) {
			return obj;
		}
		try {
			obj = gson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			ILog.e(e);

		}
		return obj;
	}

	/**
	 * Takes a Type so that generic targets such as typed lists can be read; the result is cast to
	 * whatever type the call site expects, unchecked.
	 */
	public static <T> T objectFromJson(String json, Type type) {
		T obj = null;
		if (TextUtils.isEmpty(json)) {
			return obj;
		}
		try {
			// Same as above.
			obj = gson.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			ILog.e(e);
		}
		return obj;
	}
}
