/*
 * A one-line banner shown above a list: it is hidden at first, fades in when shown, and fades out
 * by itself after a given time. The view is its own Runnable, so the delayed fade-out is posted to
 * the view and cancelled through the view.
 */
package com.garneno.ihangjia.component.view.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.garneno.ihangjia.utils.common.ViewUtils;

/**
 * 
 * 类描述：ListView头部通知
 */
public class ListViewHeadNoticeView extends TextView implements Runnable {

	public ListViewHeadNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.parseColor("#aa00ae9d"));
		setTextSize(15f);
		setTextColor(0XFFFFFFFF);
		setPadding(0, ViewUtils.dipToPx(getContext(), 5f), 0,
				ViewUtils.dipToPx(getContext(), 5f));
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
	}

	public void show(String msg, long showDuration) {
		// A new call cancels any pending fade-out and any running animation, so the timer
		// restarts. For example, show(msg, 3000) at 0 ms and again at 1000 ms fades out at 4000
		// ms, not 3000 ms.
		removeCallbacks(this);
		clearAnimation();
		setText(msg);
		setVisibility(View.VISIBLE);
		startAnimation(alphaShow(250));
		// The delay starts when the fade-in starts, so the 250 ms fade-in counts as part of
		// showDuration.
		postDelayed(this, showDuration);
	}

	@Override
	public void run() {
		// Visibility stays VISIBLE; because fill-after holds the final alpha of 0, the banner
		// cannot be seen but still takes its layout space until the next show.
		startAnimation(alphaDismiss(250));
	}

	/**
	 * 动画渐隐
	 * 
	 * @param duration
	 */
	public static Animation alphaDismiss(int duration) {
		// Goes from fully opaque to transparent and keeps the end state after it finishes; the
		// accelerate interpolator makes the fade slow at first and faster at the end.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setFillAfter(true);
		AccelerateInterpolator interpolator = new AccelerateInterpolator();
		alphaAnimation.setInterpolator(interpolator);
		alphaAnimation.setDuration(duration);
		return alphaAnimation;
	}

	/**
	 * 动画渐显
	 * 
	 * @param duration
	 */
	public static Animation alphaShow(int duration) {
		// The mirror of alphaDismiss: it goes from transparent to opaque with the same fill-after
		// and acceleration.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setFillAfter(true);
		AccelerateInterpolator interpolator = new AccelerateInterpolator();
		alphaAnimation.setInterpolator(interpolator);
		alphaAnimation.setDuration(duration);
		return alphaAnimation;
	}

}
