/*
 * Starts and finishes activities with either a slide transition or a fade transition.
 */
package com.garneno.ihangjia.utils.common;

import android.app.Activity;
import android.content.Intent;

import com.garneno.ihangjia.R;

public class ActivityUtils {

	/**
	 * 从右到左的动画
	 */
	public static final void startActivityByTransAnim(Activity act, Intent intent) {
		act.startActivity(intent);
		// overridePendingTransition must come right after startActivity or finish to apply to that
		// transition.
		act.overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
	}

	/**
	 * 从右到左的动画
	 */
	public static final void startActivityForResultByTransAnim(Activity act, Intent intent, int requestCode) {
		act.startActivityForResult(intent, requestCode);
		act.overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
	}

	/**
	 * 从左到右的动画
	 */
	public static final void finishActivityByTransAnim(Activity act) {
		act.finish();
		// Plays the reverse of the start slide, so the screen leaves the way it came in.
		act.overridePendingTransition(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
	}

	/**
	 * 从无到有渐变动画
	 */
	public static final void startActivityByAlphaAnim(Activity act, Intent intent) {
		act.startActivity(intent);
		// activity_no_anim holds the old screen still while the new one fades in.
		act.overridePendingTransition(R.anim.fragment_alpha_in, R.anim.activity_no_anim);
	}

	/**
	 * 结束Activity添加alpha动画
	 */
	public static final void finishActivityByAlphaAnim(Activity act) {
		act.finish();
		act.overridePendingTransition(R.anim.activity_no_anim, R.anim.fragment_alpha_out);
	}
}
