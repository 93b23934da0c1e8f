/*
 * Main-thread receiver for an asynchronous preference read; its type argument picks the read.
 */
package com.garneno.ihangjia.utils.preference;

public abstract  class PreferenceGetCallback<T> {
	public abstract void onPreferenceGetOK(T value);
}
