/*
 * A city with read-only id and name. The three pinyin fields have setters because they are filled
 * in locally after the server data is parsed. That is why they are the only mutable fields.
 */
package com.garneno.ihangjia.data.domain;

/**
 * 城市。拼音字段由客户端填写，随城市列表一起存入偏好设置
 */
public class City {

	private String area_id;
	private String area_name;
	/** 所在分组的首字母 */
	private String pinyinHeadChar;
	/** 每个字的首字母 */
	private String pinyinHeadChars;
	/** 全拼 */
	private String pinyin;

	public String getArea_id() {
		return area_id;
	}
	public String getArea_name() {
		return area_name;
	}
	public String getPinyinHeadChar() {
		return pinyinHeadChar;
	}
	public void setPinyinHeadChar(String pinyinHeadChar) {
		this.pinyinHeadChar = pinyinHeadChar;
	}
	public String getPinyinHeadChars() {
		return pinyinHeadChars;
	}
	public void setPinyinHeadChars(String pinyinHeadChars) {
		this.pinyinHeadChars = pinyinHeadChars;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
