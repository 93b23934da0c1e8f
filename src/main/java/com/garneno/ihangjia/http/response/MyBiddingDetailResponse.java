/*
 * Has the same shape as BiddingDetailResponse, but its bid_detail field holds a MyBiddingDetail,
 * passed through as is.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.data.domain.MyBiddingDetail;

public class MyBiddingDetailResponse extends ResponseBean {
	
	private MyBiddingDetail bid_detail;

	public MyBiddingDetail getBid_detail() {
		return bid_detail;
	}

	public void setBid_detail(MyBiddingDetail bid_detail) {
		this.bid_detail = bid_detail;
	}
	
}
