/*
 * Adds one UserServiceDetail under user_service to ResponseBean. The getter and setter pass it
 * through unchanged.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.data.domain.UserServiceDetail;

public class ServiceModifyDetailResponse extends ResponseBean {
	private UserServiceDetail user_service;

	public UserServiceDetail getUser_service() {
		return user_service;
	}

	public void setUser_service(UserServiceDetail user_service) {
		this.user_service = user_service;
	}

}
