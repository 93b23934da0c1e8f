/*
 * Builds the sliding-menu shell for the main screen. onCreate shows the subclass's layout from
 * layoutResID as the above content, and initSlidingMenu then sets the homepage menu layout behind
 * it. It also sets the shadow, offset, fade, mode, touch mode and background, and registers this
 * activity as both canvas transformer and open/close listener.
 */
package com.garneno.ihangjia.ui.main;

import android.graphics.Canvas;
import android.os.Bundle;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.component.view.slidingmenu.SlidingMenu;
import com.garneno.ihangjia.ui.base.BaseSlidingActivity;

public abstract class AbstMainSlidingMenuActivity extends BaseSlidingActivity implements
		SlidingMenu.BehindViewCanvasTransformer, SlidingMenu.AboveViewCanvasTransformer, SlidingMenu.OnOpenedListener,
		SlidingMenu.OnClosedListener {

	private static final float SLIDING_MENU_OFFSET = 0.838f;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content must be set before the menu setup runs, since initSlidingMenu only fills in the
		// behind view and its configuration.
		setContentView(layoutResID());
		initSlidingMenu();
	}

	private void initSlidingMenu() {
		setBehindContentView(R.layout.homepage_menu);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffset(SLIDING_MENU_OFFSET);
		sm.setFadeDegree(0.0f);
		sm.setMode(0);
		sm.setTouchModeAbove(1);
		sm.setBehindCanvasTransformer(this);
		sm.setAboveViewCanvasTransformer(this);
		sm.setBehindViewBackGround(R.drawable.menu_bg_color);
		sm.setOnOpenedListener(this);
		sm.setOnClosedListener(this);
	}

	/**
	 * These empty hooks are registered in initSlidingMenu so subclasses can override them.
	 * Overrides call super first.
	 */
	@Override
	public void transformCanvasBehindView(Canvas canvas, float percentOpen) {
	}

	@Override
	public void transformCanvasAboveView(Canvas canvas, float percentOpen) {
	}

	@Override
	public void onOpened() {

	}

	@Override
	public void onClosed() {

	}

}
