/*
 * Adds a UserInfo and an array of ServiceCategoryChild under user_service to ResponseBean. The two
 * fields are independent, and each getter returns the stored reference as is.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.data.domain.ServiceCategoryChild;
import com.garneno.ihangjia.data.domain.UserInfo;

public class UserInfoResponse extends ResponseBean {
	private UserInfo user_info;

	private ServiceCategoryChild[] user_service;

	public UserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}

	public ServiceCategoryChild[] getUser_service() {
		return user_service;
	}

	public void setUser_service(ServiceCategoryChild[] user_service) {
		this.user_service = user_service;
	}
}
