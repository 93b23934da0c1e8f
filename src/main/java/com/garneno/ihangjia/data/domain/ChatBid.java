/*
 * A plain holder for one chat bid: its list id, the recipient's name and token id, and the user's
 * own price. Every field is a String, so the price is never parsed or checked here.
 */
package com.garneno.ihangjia.data.domain;

public class ChatBid {

	private String list_id;
	private String to_uname;
	private String to_tokenid;
	private String my_price;
	
	public String getList_id() {
		return list_id;
	}
	public void setList_id(String list_id) {
		this.list_id = list_id;
	}
	public String getTo_uname() {
		return to_uname;
	}
	public void setTo_uname(String to_uname) {
		this.to_uname = to_uname;
	}
	public String getTo_tokenid() {
		return to_tokenid;
	}
	public void setTo_tokenid(String to_tokenid) {
		this.to_tokenid = to_tokenid;
	}
	public String getMy_price() {
		return my_price;
	}
	public void setMy_price(String my_price) {
		this.my_price = my_price;
	}
	
}
