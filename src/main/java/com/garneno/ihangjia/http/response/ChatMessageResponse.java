/*
 * Adds one ChatBid under bid_info and an array of ChatMessage under message_list to ResponseBean,
 * each with a plain getter and setter.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.data.domain.ChatBid;
import com.garneno.ihangjia.data.domain.ChatMessage;

public class ChatMessageResponse extends ResponseBean {

	private ChatBid bid_info;
	/**
	 * The getter returns the stored array itself, so a caller that edits it changes this response.
	 */
	private ChatMessage[] message_list;

	public ChatMessage[] getMessage_list() {
		return message_list;
	}

	public void setMessage_list(ChatMessage[] message_list) {
		this.message_list = message_list;
	}

	public ChatBid getBid_info() {
		return bid_info;
	}

	public void setBid_info(ChatBid bid_info) {
		this.bid_info = bid_info;
	}

}
