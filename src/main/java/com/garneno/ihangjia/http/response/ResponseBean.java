/*
 * The base of every reply bean: a result code and a message, with a success test against the
 * shared OK constant. It is Serializable so subclasses can be serialized with their own fields.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.Const;

import java.io.Serializable;

/**
 * 所有回复共有的字段：resultCode 与 message
 */
public class ResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int resultCode;
	private String message;

	public int getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * resultCode 为 Const.RESPONSE_OK 时表示成功
	 */
	public boolean isResponseOK() {
		// Only that exact code counts as success. Any other code, including a missing one that
		// parses as 0, is treated as a failure unless the constant is also 0.
		return resultCode == Const.RESPONSE_OK;
	}
}
