/*
 * The reply to a version check: the newest version string and the download address, on top of the
 * common result fields.
 */
package com.garneno.ihangjia.http.response;

/**
 * 最新版本号与下载地址
 */
public class CheckNewVersionResponse extends ResponseBean {

	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
