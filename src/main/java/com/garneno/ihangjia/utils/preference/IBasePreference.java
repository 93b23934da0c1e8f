/*
 * Wraps one named SharedPreferences file of the app and maps plain values (Integer, Float, Long,
 * String, Boolean) onto its typed put and get calls. The synchronous save and get run on the
 * calling thread and lock on this object. The callback variants do the same work on an AsyncTask
 * background thread under the same lock, then report back in onPostExecute on the main thread.
 * Subclasses pass a file name and build typed accessors on the protected methods.
 */
package com.garneno.ihangjia.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.utils.common.Utils;

public class IBasePreference {
	private String mFileName = null;

	/**
	 * Package-private, so instances are made only inside this package, through the manager and the
	 * subclasses.
	 */
	IBasePreference(String fileName) {
		mFileName = fileName;
	}

	public SharedPreferences getSharedPreferences() {
		return App.getApp().getSharedPreferences(mFileName, Context.MODE_PRIVATE);
	}

	public SharedPreferences getSharedPreferences(int mode) {
		return App.getApp().getSharedPreferences(mFileName, mode);
	}

	protected void save(String key, Object value) {
		synchronized (this) {
			Editor editor = getSharedPreferences().edit();

			// A value of any other type writes nothing, yet commit still runs; commit blocks until
			// the file is written.
			if (value instanceof Integer)
				editor.putInt(key, (Integer) value);
			else if (value instanceof Float)
				editor.putFloat(key, (Float) value);
			else if (value instanceof Long)
				editor.putLong(key, (Long) value);
			else if (value instanceof String)
				editor.putString(key, (String) value);
			else if (value instanceof Boolean)
				editor.putBoolean(key, (Boolean) value);

			editor.commit();
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> T get(String key, T defaultValue) {
		synchronized (this) {
			// The type to read is the runtime class of the default, and a null default is read as
			// a String, so get(key, null) returns the stored string or null. A default of any
			// other class leaves o null.
			Class<?> cls = defaultValue == null ? String.class : defaultValue.getClass();
			Object o = null;

			if (cls == Integer.class)
				o = getSharedPreferences().getInt(key, (Integer) defaultValue);
			else if (cls == Float.class)
				o = getSharedPreferences().getFloat(key, (Float) defaultValue);
			else if (cls == Long.class)
				o = getSharedPreferences().getLong(key, (Long) defaultValue);
			else if (cls == String.class)
				o = getSharedPreferences().getString(key, (String) defaultValue);
			else if (cls == Boolean.class)
				o = getSharedPreferences().getBoolean(key, (Boolean) defaultValue);

			return (T) o;
		}
	} 

	/**
	 * Unlike the synchronous save, a null value is stored here as an empty string.
	 */
	protected void save(final String key, final Object value, final PreferenceSaveCallback callback) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				synchronized (IBasePreference.this) {
					Editor editor = getSharedPreferences().edit();

					if (value == null)
						editor.putString(key, "");
					else if (value instanceof Integer)
						editor.putInt(key, (Integer) value);
					else if (value instanceof Float)
						editor.putFloat(key, (Float) value);
					else if (value instanceof Long)
						editor.putLong(key, (Long) value);
					else if (value instanceof String)
						editor.putString(key, (String) value);
					else if (value instanceof Boolean)
						editor.putBoolean(key, (Boolean) value);

					editor.commit();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the main thread after the commit, so the callback may
				// touch the UI; with a null callback this is a fire-and-forget write.
				if (callback != null) {
					callback.onPreferenceSaveOK();
				}
			}
		}.execute();
	}

	@SuppressWarnings("unchecked")
	protected <T> void get(final String key, final T defaultValue, final PreferenceGetCallback<T> callback) {
		// The key passed to execute goes unused; doInBackground reads the captured key.
		new AsyncTask<String, Void, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				synchronized (IBasePreference.this) {
					// the value type is taken from the callback's type argument
					Class<?> cls = Utils.getGenericType(callback, 0);
					Object o = null;

					if (cls == Integer.class)
						o = getSharedPreferences().getInt(key, (Integer) defaultValue);
					else if (cls == Float.class)
						o = getSharedPreferences().getFloat(key, (Float) defaultValue);
					else if (cls == Long.class)
						o = getSharedPreferences().getLong(key, (Long) defaultValue);
					else if (cls == String.class)
						o = getSharedPreferences().getString(key, (String) defaultValue);
					else if (cls == Boolean.class)
						o = getSharedPreferences().getBoolean(key, (Boolean) defaultValue);

					return o;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (callback != null) {
					// When the callback's type matches none of the five branches, result is null.
					callback.onPreferenceGetOK((T)result);
				}
			}
		}.execute(key);
	}
}
