/*
 * Main-thread notice that an asynchronous preference save has committed.
 */
package com.garneno.ihangjia.utils.preference;

public interface PreferenceSaveCallback {
	public abstract void onPreferenceSaveOK();
}
