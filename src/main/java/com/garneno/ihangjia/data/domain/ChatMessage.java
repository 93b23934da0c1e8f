/*
 * A read-only chat message carrying its type code, text, time, sender photo, the two
 * pipe-separated image address strings and a flag for whether the current user sent it.
 */
package com.garneno.ihangjia.data.domain;

/**
 * 聊天消息。type: 1 系统消息，0 普通消息；img_arr / image_arr 为以 | 分隔的小图 / 大图地址
 */
public class ChatMessage {

	private int type;
	private String content;
	private String time;
	/** 发送者头像 */
	private String photo;
	private String img_arr;
	private String image_arr;
	/** 是否是自己发送的 */
	private boolean mySend;

	/**
	 * This returns the raw code. Values other than 0 and 1 are passed through unchanged.
	 */
	public int getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
	public String getTime() {
		return time;
	}
	public String getPhoto() {
		return photo;
	}
	public String getImg_arr() {
		return img_arr;
	}
	public String getImage_arr() {
		return image_arr;
	}
	public boolean isMySend() {
		return mySend;
	}
}
