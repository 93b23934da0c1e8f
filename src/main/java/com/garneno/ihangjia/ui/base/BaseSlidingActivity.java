package com.garneno.ihangjia.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.garneno.ihangjia.component.view.slidingmenu.SlidingActivityBase;
import com.garneno.ihangjia.component.view.slidingmenu.SlidingMenu;

/**
 * BaseSlidingActivity
 * <p/>
 * 带侧滑菜单的Activity基类。setContentView设置的是上层内容，setBehindContentView设置菜单，
 * onPostCreate时两者装进SlidingMenu作为窗口内容（菜单关闭）。其它由BaseActivity处理。
 */
public abstract class BaseSlidingActivity extends BaseActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	/** 上层内容，onPostCreate时移入SlidingMenu */
	private View mViewAbove;
	/** SlidingMenu是否已是窗口内容 */
	private boolean mAttached;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去标题（在任何setContentView之前）、设置布局、初始化titlebar
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (!mAttached && mViewAbove != null) {
			ViewGroup parent = (ViewGroup) mViewAbove.getParent();
			if (parent != null) {
				parent.removeView(mViewAbove);
			}
			mSlidingMenu.setContent(mViewAbove);
			super.setContentView(mSlidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			mAttached = true;
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		mViewAbove = view;
		if (mAttached) {
			view.setLayoutParams(params);
			mSlidingMenu.setContent(view);
		} else {
			// 先放进窗口，onPostCreate之前也能查找到其中的View
			super.setContentView(view, params);
		}
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View v, LayoutParams params) {
		v.setLayoutParams(params);
		mSlidingMenu.setMenu(v);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findViewById(int id) {
		T v = super.findViewById(id);
		if (v == null && mSlidingMenu != null) {
			// onPostCreate之前菜单还不在窗口中
			v = (T) mSlidingMenu.findViewById(id);
		}
		return v;
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		// 只有左侧菜单
		mSlidingMenu.showMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		// 无ActionBar（FEATURE_NO_TITLE），不需处理
	}
}
