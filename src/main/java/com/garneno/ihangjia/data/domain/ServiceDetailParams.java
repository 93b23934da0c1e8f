/*
 * A serializable definition of one service detail parameter: its key id and name, a bid type, a
 * required flag stored as an int, and an array of key-value options. Serializing it also
 * serializes the keys array, so ServiceDetailParamKeyValue must be Serializable as well.
 */
package com.garneno.ihangjia.data.domain;

import java.io.Serializable;

public class ServiceDetailParams implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int key_id;
	private String key_name;
	private int bid_type;
	private int required;
	private ServiceDetailParamKeyValue[] keys;
	public int getKey_id() {
		return key_id;
	}
	public void setKey_id(int key_id) {
		this.key_id = key_id;
	}
	public String getKey_name() {
		return key_name;
	}
	public void setKey_name(String key_name) {
		this.key_name = key_name;
	}
	public int getBid_type() {
		return bid_type;
	}
	public void setBid_type(int bid_type) {
		this.bid_type = bid_type;
	}
	public int getRequired() {
		return required;
	}
	public void setRequired(int required) {
		this.required = required;
	}
	public ServiceDetailParamKeyValue[] getKeys() {
		return keys;
	}
	public void setKeys(ServiceDetailParamKeyValue[] keys) {
		this.keys = keys;
	}
}
