/*
 * Holds the detail of one demand as read-only strings plus an optional array of extra key/value
 * rows. It and KeyValueBean are Serializable, so the whole object graph can be Java-serialized
 * together.
 */
package com.garneno.ihangjia.data.domain;

import java.io.Serializable;

/**
 * 需求详情 (bid/demand_detail 的 bid_detail)
 */
public class BiddingDetail implements Serializable {

	/**
	 * A fixed serial version keeps previously serialized forms readable while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String bid_id;
	private String item_id;
	/** 发布需求的用户 */
	private String uname;
	private String photo;
	/** 行家币 */
	private String hj_coin;
	private String service_time;
	private String service_price;
	private String service_address;
	private String remark;
	/** 扩展参数，可能为null */
	private KeyValueBean[] detail;

	public String getBid_id() {
		return bid_id;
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
	public String getHj_coin() {
		return hj_coin;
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
