/*
 * Supplies the API base address for uploads; the system property ihangjia.api.url overrides the
 * built-in default.
 */
package com.garneno.ihangjia.http;

public class URL {
	
	/**
	 * 接口短址
	 */
	public static final String URL_INTERNAL = "http://www.api-host.example/ios_v200/index.php?";

	public static String getURL() {
		return System.getProperty("ihangjia.api.url", URL_INTERNAL);
	}
}
