/*
 * The reply to a login, adding the user id to the common result fields.
 */
package com.garneno.ihangjia.http.response;

public class LoginResponse extends ResponseBean {

	private String uid;

	public String getUid() {
		return uid;
	}
}
