package com.garneno.ihangjia.utils.common;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * init must run before any show, on a thread with a Looper. Every toast is shown on that
	 * thread.
	 */
	private static Handler handler;

	private static Toast toast;

	public static void init() {
		handler = new Handler();
	}

	public static void show(final Context context, final int res) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// One toast is reused, so a new text replaces the visible one. Context comes from
				// whichever call created it; each call sets its own duration.
				if (toast == null) {
					toast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
				} else {
					toast.setText(res);
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				toast.show();
			}
		});
	}

	public static void show(final Context context, final String res) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
				} else {
					toast.setText(res);
					toast.setDuration(Toast.LENGTH_SHORT);
				}
				toast.show();
			}
		});
	}

	/**
	 * 显示长时间的toast
	 * 
	 * @param context
	 * @param res
	 */
	public static void showLong(final Context context, final String res) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(context, res, Toast.LENGTH_LONG);
				} else {
					toast.setText(res);
					toast.setDuration(Toast.LENGTH_LONG);
				}
				toast.show();
			}
		});
	}

}
