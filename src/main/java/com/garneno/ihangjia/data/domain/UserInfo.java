/*
 * A user's profile fields, all read-only except the shop introduction, which can be updated
 * locally.
 */
package com.garneno.ihangjia.data.domain;

/**
 * 用户信息 (user_info)，也以JSON存在偏好设置中
 */
public class UserInfo {

	private String uid;
	private String uname;
	private String photo;
	/**
	 * Score is parsed as an int, while balance and message stay strings, so they are shown exactly
	 * as received.
	 */
	private int score;
	private String email;
	private String phone;
	private String address;
	private String balance;
	/** 评论条数 */
	private String message;
	/** 店铺介绍 */
	private String remark;

	public String getUid() {
		return uid;
	}
	public String getUname() {
		return uname;
	}
	public String getPhoto() {
		return photo;
	}
	public int getScore() {
		return score;
	}
	public String getEmail() {
		return email;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getBalance() {
		return balance;
	}
	public String getMessage() {
		return message;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
