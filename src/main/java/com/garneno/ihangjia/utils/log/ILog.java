package com.garneno.ihangjia.utils.log;

import android.util.Log;

import com.garneno.ihangjia.Switcher;

/**
 * 日志：Switcher.LOG_ENABLED 控制 logcat，Switcher.ENABLE_FILE_LOG 控制写文件
 */
public class ILog {

	private static final String TAG = "ihangjia";

	private static final Object sLock = new Object();

	public static void i(String msg) {
		String log = String.valueOf(msg);
		synchronized (sLock) {
			if (Switcher.LOG_ENABLED) {
				Log.i(TAG, log);
			}
			if (Switcher.ENABLE_FILE_LOG) {
				FileLogger.getFileLoggerAll().d(log);
			}
		}
	}

	public static void e(Throwable e) {
		// getMessage() 可能为null，此时用异常本身的描述
		String log = e == null ? "null" : e.getMessage() != null ? e.getMessage() : e.toString();
		synchronized (sLock) {
			if (Switcher.LOG_ENABLED) {
				Log.e(TAG, log, e);
			}
			if (Switcher.ENABLE_FILE_LOG) {
				FileLogger.getFileLoggerAll().e(
						e == null ? log : log + "\n" + Log.getStackTraceString(e));
			}
		}
	}
}
