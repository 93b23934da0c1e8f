/*
 * Holds time constants in milliseconds and formatting helpers. The helpers use SimpleDateFormat in
 * the device's default time zone.
 */
package com.garneno.ihangjia.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

	public static final String TIME_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";

	public static final long ONE_SECOND_IN_MILLIS = 1000;
	
	public static final long FIVE_MINUTES = 5 * 60 * 1000;

	public static final long TEN_MINUTES = 10 * 60 * 1000;
	
	public static final long ONE_HOUR = 60 * 60 * 1000;
	
	public static final long TWELVE_HOURS = 12 * 60 * 60 * 1000;
	
	/**
	 * 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int, so these products do not overflow
	 * before being widened to long.
	 */
	public static final long ONE_DAY = 24 * 60 * 60 * 1000;
	
	public static final long ONE_MINUTS = 60 * 1000;
	
	/**
	 * 返回当前时区与东八区的毫秒数偏移量。
	 * 
	 * @return 与东八区的时间差
	 */
	public static final long getTimeZoneOffset() {
		// Raw offsets ignore daylight saving. Example: a GMT device gives 0 - 28,800,000 =
		// -28,800,000, which is eight hours behind; a GMT+8 device gives 0.
		return TimeZone.getDefault().getRawOffset()
				- TimeZone.getTimeZone("GMT+8:00").getRawOffset();
	}
	
	public static String formatTime(Date uptime) {
		// Formats to the minute, unlike TIME_FORMAT_STR, which adds seconds.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(uptime);
	}

	public static String formatTime(long lTime, String format) {
		Date uptime = new Date(lTime);
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state.
		SimpleDateFormat formatted = new SimpleDateFormat(format);
		return formatted.format(uptime);
	}

	public static String formatTime(long lTime) {
		return formatTime(lTime, TIME_FORMAT_STR);
	}
	
	/**
	 * 组转时间格式
	 * @param time
	 * @return
	 */
	public static String getHHmm(long time){ 
	     SimpleDateFormat df = new SimpleDateFormat("HH:mm");
	     // The long is taken as milliseconds since the epoch in the local zone; for example, 0
	     // prints "08:00" on a GMT+8 device.
	     return df.format(time);
    }
}
