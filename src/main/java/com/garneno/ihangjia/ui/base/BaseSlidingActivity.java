package com.garneno.ihangjia.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.garneno.ihangjia.component.handler.HttpHandler;
import com.garneno.ihangjia.component.view.slidingmenu.SlidingActivityBase;
import com.garneno.ihangjia.component.view.slidingmenu.SlidingMenu;
import com.garneno.ihangjia.ui.titlebar.TitleBar;

/**
 * BaseSlidingActivity
 * <p/>
 * 带侧滑菜单的Activity基类。setContentView设置的是上层内容，setBehindContentView设置菜单，
 * onPostCreate时两者装进SlidingMenu作为窗口内容（菜单关闭）。其它与BaseActivity相同。
 */
public abstract class BaseSlidingActivity extends FragmentActivity implements SlidingActivityBase,
		BaseActivityListener {

	private BaseActivityHelper baseActivityHelper = new BaseActivityHelper(this, this, true);
	private SlidingMenu mSlidingMenu;
	/** 上层内容，onPostCreate时移入SlidingMenu */
	private View mViewAbove;
	/** SlidingMenu是否已是窗口内容 */
	private boolean mAttached;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// 去标题（在任何setContentView之前）、设置布局、初始化titlebar
		doOnCreate(savedInstanceState);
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
	protected void onResume() {
		super.onResume();
		doOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		doOnPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		doOnDestroy();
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

	@Override
	public abstract int layoutResID();

	@Override
	public abstract TitleBar initTitlebar();

	@Override
	public View layoutResView() {
		return null;
	}

	@Override
	public void onHttpResponse(int cmd, String jsonBody) {

	}

	@Override
	public void onHttpNetworkError(int cmd) {

	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void doOnCreate(Bundle savedInstanceState) {
		baseActivityHelper.doOnCreate(savedInstanceState);
	}

	@Override
	public void doOnResume() {
		baseActivityHelper.doOnResume();
	}

	@Override
	public void doOnPause() {
		baseActivityHelper.doOnPause();
	}

	@Override
	public void doOnDestroy() {
		baseActivityHelper.doOnDestroy();
	}

	@Override
	public void showToast(String msg) {
		baseActivityHelper.showToast(msg);
	}

	@Override
	public void showSofyKeyboard(View focusView) {
		baseActivityHelper.showSofyKeyboard(focusView);
	}

	@Override
	public void hideSofyKeyboard() {
		baseActivityHelper.hideSofyKeyboard();
	}

	@Override
	public HttpHandler getHandler() {
		return baseActivityHelper.getHandler();
	}

	@Override
	public TitleBar getTitlebar() {
		return baseActivityHelper.getTitlebar();
	}

	@Override
	public <V extends View> V inflateView(int layout) {
		return baseActivityHelper.inflateView(layout);
	}

	@Override
	public void showProgressDialog(String msg) {
		baseActivityHelper.showProgressDialog(msg);
	}

	@Override
	public void setProgressDialogMsg(String msg) {
		baseActivityHelper.setProgressDialogMsg(msg);
	}

	@Override
	public void showProgressDialog(String msg, boolean canclable) {
		baseActivityHelper.showProgressDialog(msg, canclable);
	}

	@Override
	public void hideProgressDialog() {
		baseActivityHelper.hideProgressDialog();
	}

	@Override
	public <V extends View> V findView(int id) {
		// 经Activity.findViewById，也会查找菜单中的View
		return baseActivityHelper.findView(id);
	}

	@Override
	public boolean isClickEffective(View v, long delayed) {
		return baseActivityHelper.isClickEffective(v, delayed);
	}
}
