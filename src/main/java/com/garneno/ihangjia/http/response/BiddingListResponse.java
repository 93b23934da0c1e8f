/*
 * Adds a list of BiddingListBean entries and a separate int count to ResponseBean. Nothing here
 * ties count to the list size.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.data.domain.BiddingListBean;

import java.util.List;

public class BiddingListResponse extends ResponseBean {

	private List<BiddingListBean> bid_list;
	/**
	 * Set on its own, so it may differ from bid_list.size().
	 */
	private int count;

	public List<BiddingListBean> getBid_list() {
		return bid_list;
	}

	public void setBid_list(List<BiddingListBean> bid_list) {
		this.bid_list = bid_list;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
