/*
 * Reads the installed package's versionName through the application's package manager, and returns
 * an empty string instead of null whenever the lookup fails or yields nothing.
 */
package com.garneno.ihangjia;

import android.content.pm.PackageInfo;

import com.garneno.ihangjia.app.App;

/**
 * 当前安装版本
 */
public class Version {

	/**
	 * @return 安装包的 versionName，取不到时返回 ""，不会为null
	 */
	public static String getVersionName() {
		// Any exception, such as the package not being found, falls through to the empty-string
		// return.
		try {
			App app = App.getApp();
			PackageInfo info = app.getPackageManager().getPackageInfo(
					app.getPackageName(), 0);
			if (info != null && info.versionName != null) {
				return info.versionName;
			}
		} catch (Exception e) {
			// 取不到版本号
		}
		return "";
	}
}
