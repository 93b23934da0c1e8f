/*
 * A price unit, with display text and the value sent back for it.
 */
package com.garneno.ihangjia.data.domain;

/**
 * 价格单位。value 为 "0" 表示面议，作为 price_unit 发回服务器
 */
public class TimeUnitBean {

	private String text;
	private String value;

	public String getText() {
		return text;
	}
	public String getValue() {
		return value;
	}
}
