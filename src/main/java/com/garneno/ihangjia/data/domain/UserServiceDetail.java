/*
 * Holds one service item's id and name, the user's service id, a description, and its parameter
 * definitions as ServiceDetailParams. Getters return the stored arrays and strings themselves, so
 * changes a caller makes to the returned params array are seen by this object.
 */
package com.garneno.ihangjia.data.domain;

/**
 * 用户服务细节
 */
public class UserServiceDetail {

	private String item_id;
	private String item_name;
	private String user_service_id;
	private String service_desc;
	private ServiceDetailParams[] params;
	public String getItem_id() {
		return item_id;
	}
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getUser_service_id() {
		return user_service_id;
	}
	public void setUser_service_id(String user_service_id) {
		this.user_service_id = user_service_id;
	}
	public String getService_desc() {
		return service_desc;
	}
	public void setService_desc(String service_desc) {
		this.service_desc = service_desc;
	}
	public ServiceDetailParams[] getParams() {
		return params;
	}
	public void setParams(ServiceDetailParams[] params) {
		this.params = params;
	}
}
