/*
 * Holds a single BiddingDetail in bid_detail on top of the ResponseBean fields, through a plain
 * getter and setter.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.data.domain.BiddingDetail;

public class BiddingDetailResponse extends ResponseBean {

	private BiddingDetail bid_detail;

	public BiddingDetail getBid_detail() {
		return bid_detail;
	}

	public void setBid_detail(BiddingDetail bid_detail) {
		this.bid_detail = bid_detail;
	}
}
