/*
 * Hands out one shared preference wrapper per file (user, locate and default) and creates each on
 * its first request. The getters are synchronized on the class, so concurrent first calls still
 * yield a single instance. The wrappers' constructors are package-private, so code elsewhere can
 * get them only here.
 */
package com.garneno.ihangjia.utils.preference;

public class IPreferenceManager {

	private static final String PREF_NAME_USER = "user";

	private static final String PREF_NAME_LOCATE = "locate";

	private static final String PREF_NAME_DEFAULT = "default";

	private static IPreferenceUser iPreferenceUser;
	private static IPreferenceLocate iPreferenceLocate;
	private static IPreferenceDefault iPreferenceDefault;

	public synchronized static IPreferenceUser getIPreferenceUser() {
		if (iPreferenceUser == null) {
			iPreferenceUser = new IPreferenceUser(PREF_NAME_USER);
		}
		return iPreferenceUser;
	}
	
	public synchronized static IPreferenceLocate getIPreferenceLocate() {
		if (iPreferenceLocate == null) {
			iPreferenceLocate = new IPreferenceLocate(PREF_NAME_LOCATE);
		}
		return iPreferenceLocate;
	}
	
	public synchronized static IPreferenceDefault getIPreferenceDefault() {
		if (iPreferenceDefault == null) {
			iPreferenceDefault = new IPreferenceDefault(PREF_NAME_DEFAULT);
		}
		return iPreferenceDefault;
	}

}
