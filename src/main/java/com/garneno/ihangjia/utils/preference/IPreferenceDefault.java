/*
 * Reads and writes two entries of the default preference file: a version string, and a list of
 * seen demand IDs kept as a JSON string. Both writes use the blocking save.
 */
package com.garneno.ihangjia.utils.preference;

import android.text.TextUtils;

import com.garneno.ihangjia.utils.common.JsonUtil;

import java.util.LinkedList;

public class IPreferenceDefault extends IBasePreference {

	private static final String KEY_NEW_VERSION = "new_version";
	private static final String KEY_SEEN_DEMAND_IDS = "seen_demand_ids";

	IPreferenceDefault(String fileName) {
		super(fileName);
	}

	public void setNewVersion(String newVersion){
		save(KEY_NEW_VERSION, newVersion);
	}
	public String getNewVersion(){
		return get(KEY_NEW_VERSION, "");
	}
	/**
	 * With nothing stored, an empty list is returned instead of parsing an empty string.
	 */
	public LinkedList<String> getSeenDemandIds(){
		LinkedList<String> result = new LinkedList<String>();
		String str = get(KEY_SEEN_DEMAND_IDS, "");
		if (!TextUtils.isEmpty(str)) {
			result = JsonUtil.objectFromJson(str, LinkedList.class);
		}
		return result;
	}
	
	public void saveSeenDemandID(LinkedList<String> seenDemandIds){
		String resultStr = JsonUtil.jsonFromObject(seenDemandIds);
		save(KEY_SEEN_DEMAND_IDS, resultStr);
	}
	
}
