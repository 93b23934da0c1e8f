/*
 * The extra fields of a push message: which kind of event it is and the bid it concerns.
 */
package com.garneno.ihangjia.data.domain;

/**
 * 推送附加字段：type 为 require / message / winningBidder
 */
public class JPushBean {

	private String type;
	private String bid_id;

	public String getType() {
		return type;
	}
	public String getBid_id() {
		return bid_id;
	}
}
