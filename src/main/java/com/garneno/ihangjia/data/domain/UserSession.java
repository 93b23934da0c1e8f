/*
 * Keeps the signed-in user's info and service list in memory, backed by the user preference store.
 * Getters load from the store the first time they are read, setters write through to it, and
 * logout stores null for both.
 */
package com.garneno.ihangjia.data.domain;

import com.garneno.ihangjia.utils.preference.IPreferenceManager;

public class UserSession {

	private ServiceCategoryChild[] services;
	private UserInfo userInfo;
	public UserInfo getUserInfo() {
		if(userInfo==null){
			userInfo =  IPreferenceManager.getIPreferenceUser().getUserInfo();
		}
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		IPreferenceManager.getIPreferenceUser().saveUserInfo(userInfo);
	}
	public void setUserService(ServiceCategoryChild[] services) {
		this.services = services;
		IPreferenceManager.getIPreferenceUser().saveUserService(services);
	}
	public ServiceCategoryChild[] getUserService(){
		if(services==null){
			services = IPreferenceManager.getIPreferenceUser().getUserService();
		}
		return services;
	}
	
	/**
	 * 注销会话
	 */
	public void logout(){
		setUserInfo(null);
		setUserService(null);
	}
	
	/**
	 * 从用户有的服务中移除一项服务
	 * @param item_id
	 */
	public void removeServiceByID(String item_id){
		// Edits only the in-memory array and never saves the result, so the stored service list is
		// unchanged. If services has not been loaded yet, nothing happens.
		if(services!=null){
			int compareIndex = -1;
			//find the compareIndex removed
			for (int i = 0; i < services.length; i++) {
				// The match ignores case, and only the first matching entry is removed.
				if(services[i].getItem_id().equalsIgnoreCase(item_id)){
					compareIndex = i;
					break;
				}
			}
			if(compareIndex!=-1){
				// Entries before the match are copied as they are and later ones shift down by
				// one. For example, with length 3 and a match at index 1, temp[0] is services[0]
				// and temp[1] is services[2].
				ServiceCategoryChild[] temp = new ServiceCategoryChild[services.length-1];
				
				for (int i = 0; i < temp.length; i++) {
					if(i<compareIndex){
						temp[i] = services[i];
					}else{
						temp[i] = services[i+1];
					}
				}
				services = temp;
			}
		}
	}
}
