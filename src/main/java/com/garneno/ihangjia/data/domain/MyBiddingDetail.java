/*
 * Holds the detail of one of the user's own bids. Besides the demand's fields, it carries the
 * poster's phone number, the bid status, the user's own price and the id of the user's quote. All
 * fields are read-only, and the optional detail array holds extra key/value rows.
 */
package com.garneno.ihangjia.data.domain;

import java.io.Serializable;

/**
 * 我的竞标详情 (bid/bid_detail 的 bid_detail)
 */
public class MyBiddingDetail implements Serializable {

	/**
	 * A fixed serial version keeps previously serialized forms readable while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String bid_id;
	/** 我的报价id */
	private String list_id;
	private String item_id;
	private String uname;
	private String photo;
	private String phone;
	private String status;
	private String my_price;
	private String service_time;
	private String service_price;
	private String service_address;
	private String remark;
	/** 扩展参数，可能为null */
	private KeyValueBean[] detail;

	public String getBid_id() {
		return bid_id;
	}
	public String getList_id() {
		return list_id;
	}
	public String getItem_id() {
		return item_id;
	}
	public String getUname() {
		return uname;
	}
	public String getPhoto() {
		return photo;
	}
	public String getPhone() {
		return phone;
	}
	public String getStatus() {
		return status;
	}
	public String getMy_price() {
		return my_price;
	}
	public String getService_time() {
		return service_time;
	}
	public String getService_price() {
		return service_price;
	}
	public String getService_address() {
		return service_address;
	}
	public String getRemark() {
		return remark;
	}
	/**
	 * This returns the array itself, not a copy, and it may be null, so callers must check before
	 * iterating.
	 */
	public KeyValueBean[] getDetail() {
		return detail;
	}
}
