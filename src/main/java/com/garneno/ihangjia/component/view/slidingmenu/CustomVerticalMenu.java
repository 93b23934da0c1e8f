/*
 * A RelativeLayout that shows its single child, which must have id android.R.id.content, as a
 * panel anchored to the bottom edge and slid up over a full-size shade view. After inflation it
 * checks the child, adds the shade beneath it, reattaches the child with bottom-center rules,
 * builds the animations and hides itself. show() and hide() start a paired slide and fade, and
 * neither does anything while the anim flag is set. onAnimationStart sets that flag and
 * onAnimationEnd clears it, and the end of the hide slide also clears isShow and sets every view
 * to GONE. A press on the shade dismisses the menu when touchOutsideDismiss is on, while presses
 * on the panel are consumed.
 */
package com.garneno.ihangjia.component.view.slidingmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.garneno.ihangjia.R;

public class CustomVerticalMenu extends RelativeLayout implements
		Animation.AnimationListener, View.OnTouchListener {
	private static Interpolator mInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			return t;
		}
	};
	
	private AlphaAnimation animShowBG;
	private AlphaAnimation animHideBG;
	private TranslateAnimation animShowMenu;
	private TranslateAnimation animHideMenu;
	/**
	 * True from the start to the end of a menu slide animation; only the two translate animations
	 * have this class as their listener, so the fades never change it.
	 */
	private boolean anim;
	private View menuView;
	private View background;
	/**
	 * Set as soon as show() starts, but cleared only when the hide slide ends, so it stays true
	 * during the hide animation.
	 */
	private boolean isShow;
	private Context context;
	private static final int DEFAULT_ANIM_MILLS = 500;

	private boolean touchOutSideDismiss;
	private int shadowColor;
	private long showAnimMills;
	private long hideAnimMills;

	public CustomVerticalMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Every attribute has a default, so a missing attrs entry still gives a working menu:
		// dismiss on outside touch, black shade, 500 ms each way.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.commonMenu);
		// The show and hide durations are in ms.
		touchOutSideDismiss = ta.getBoolean(R.styleable.commonMenu_cm_a_touchOutsideDismiss, true);
		shadowColor = ta.getColor(R.styleable.commonMenu_cm_b_shadowColor, Color.BLACK);
		showAnimMills = ta.getInteger(R.styleable.commonMenu_cm_c_showAnimMills, DEFAULT_ANIM_MILLS);
		hideAnimMills = ta.getInteger(R.styleable.commonMenu_cm_d_hideAnimMills, DEFAULT_ANIM_MILLS);
		ta.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so the panel always sees its own touches before this layout does.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handle = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down event only gets here when it lands outside the panel, because the panel
			// consumes its own downs in onTouch. Returning true even when nothing is dismissed
			// keeps the press from reaching views under the menu.
			if (touchOutSideDismiss && isShow) {
				hide();
			}
			handle = true;
			break;

		default:
			break;
		}
		return handle;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consuming ACTION_DOWN on the panel stops the press from bubbling up to onTouchEvent,
		// which would otherwise hide the menu when the panel itself is tapped.
		if (v == menuView) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// check the children
		int childCount = getChildCount();

		boolean containContent = false;

		// Exactly one child is allowed, and it must carry android.R.id.content, or inflation fails
		// with a RuntimeException.
		if (childCount == 0) {
			throw new RuntimeException(
					"The CommonMenu must contains a child view!");
		} else if (childCount > 1) {
			throw new RuntimeException(
					"The CommonMenu could only contain a child view!");
		} else {
			for (int i = 0; i < childCount; i++) {
				View v = getChildAt(i);
				if (v.getId() == android.R.id.content) {
					containContent = true;
					menuView = v;
					break;
				}
			}

			if (!containContent) {
				throw new RuntimeException(
						"The CommonMenu must contains a child view!");
			}
		}

		// initMenuView needs menuView from the loop above, and the animations need the durations
		// read in the constructor. The layout starts GONE until show() or preShow() is called.
		initMenuView();
		initAnims();

		setVisibility(View.GONE);
	}

	private void initAnims() {
		// Starts one full panel height below its resting place (y fraction 1) and moves up to 0,
		// so the panel rises from the bottom edge.
		animShowMenu = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		animShowMenu.setDuration(showAnimMills);
		animShowMenu.setAnimationListener(this);

		// The mirror of the show slide, from 0 to one panel height down, so the panel drops out of
		// view.
		animHideMenu = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		animHideMenu.setDuration(hideAnimMills);
		animHideMenu.setAnimationListener(this);

		animShowBG = new AlphaAnimation(0.0f, 1.0f);
		animShowBG.setDuration(showAnimMills);

		animHideBG = new AlphaAnimation(1f, 0f);
		animHideBG.setDuration(hideAnimMills);
	}

	private void initMenuView() {
		// The shade is added before the panel is removed and re-added, so the panel ends up last
		// in child order and is drawn above the shade.
		background = new View(context);
		background.setBackgroundColor(shadowColor);
		background.setVisibility(View.GONE);
		addView(background, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Keeps the width and height the child declared in XML, but replaces its other layout
		// rules with bottom-center alignment.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				menuView.getLayoutParams().width,
				menuView.getLayoutParams().height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		removeView(menuView);
		addView(menuView, params);
		menuView.setOnTouchListener(this);
		menuView.setVisibility(View.GONE);
	}

	/**
	 * show this menu
	 */
	public void show() {
		// Calls made during either slide are ignored rather than queued.
		if (!anim) {
			setVisibility(View.VISIBLE);
			menuView.setVisibility(View.VISIBLE);

			menuView.startAnimation(animShowMenu);
			background.startAnimation(animShowBG);

			isShow = true;

		}
	}

	public void hide() {
		if (!anim) {
			// Leaves the views visible; onAnimationEnd hides them once the slide down finishes.
			menuView.startAnimation(animHideMenu);
			background.startAnimation(animHideBG);
		}
	}

	/**
	 * return whether the commonMenu is showing
	 */
	public boolean isShow() {
		return isShow;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the hide slide triggers the teardown. The end of the show slide just clears the
		// flag.
		anim = false;
		if (animation == animHideMenu) {
			isShow = false;
			menuView.setVisibility(View.GONE);
			background.setVisibility(View.GONE);
			setVisibility(View.GONE);
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Making the views visible again here means a show animation works even if show() was not
		// the caller that started it.
		setVisibility(View.VISIBLE);
		if (animation == animShowMenu) {
			menuView.setVisibility(View.VISIBLE);
			background.setVisibility(View.VISIBLE);
		}
		anim = true;
	}
	
	/**
	 * Makes the layout, panel and shade visible at once with no animation, and leaves isShow
	 * unchanged.
	 */
	public void preShow(){
		setVisibility(View.VISIBLE);
		menuView.setVisibility(View.VISIBLE);
		background.setVisibility(View.VISIBLE);
	}
}
