/*
 * Keeps the user's info and chosen service categories as JSON strings in the user preference file.
 * Saving uses the background save with no callback, so a get right after a save may still read the
 * old value. Reading parses the stored string, or an empty string when nothing is saved.
 */
package com.garneno.ihangjia.utils.preference;

import com.garneno.ihangjia.data.domain.ServiceCategoryChild;
import com.garneno.ihangjia.data.domain.UserInfo;
import com.garneno.ihangjia.utils.common.JsonUtil;

public class IPreferenceUser extends IBasePreference {

	private static final String KEY_USER_SERVICE = "user_service";
	private static final String KEY_USER_INFO = "user_info";


	IPreferenceUser(String fileName) {
		super(fileName);
	}
	
	public void saveUserInfo(UserInfo userInfo){
		String userInfoStr = JsonUtil.jsonFromObject(userInfo);
		save(KEY_USER_INFO, userInfoStr , null);
	}
	
	public UserInfo getUserInfo(){
		String userInfoJsonStr = get(KEY_USER_INFO, "");
		return JsonUtil.objectFromJson(userInfoJsonStr, UserInfo.class);
	}

	
	public void saveUserService(ServiceCategoryChild[] services){
		String servicesStr = JsonUtil.jsonFromObject(services);
		save(KEY_USER_SERVICE, servicesStr , null);
	}
	
	public ServiceCategoryChild[] getUserService(){
		String servicesStr = get(KEY_USER_SERVICE, "");
		return JsonUtil.objectFromJson(servicesStr, ServiceCategoryChild[].class);
	}
	
}
