/*
 * The base Activity, which forwards every shared behaviour to one BaseActivityHelper built with
 * this activity as both its context and its listener. Each lifecycle callback calls the
 * framework's super first and then the matching doOn method, which delegates to the helper.
 * Toasts, the soft keyboard, progress dialogs, the title bar, view lookup, click throttling and
 * the HTTP handler all pass through unchanged. Subclasses must supply layoutResID and
 * initTitlebar, and they may override the empty HTTP callbacks and the null layoutResView default.
 */
package com.garneno.ihangjia.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garneno.ihangjia.component.handler.HttpHandler;
import com.garneno.ihangjia.ui.titlebar.TitleBar;

/**
 * BaseActivity
 * <p/>
 * 所有Activity的基类，通用操作都交给BaseActivityHelper处理。
 * 子类通过layoutResID()提供布局，通过initTitlebar()定制titlebar。
 */
public abstract class BaseActivity extends FragmentActivity implements BaseActivityListener {

	/**
	 * This is created with the instance, so the helper exists before onCreate runs and every
	 * forwarding method can use it.
	 */
	private BaseActivityHelper baseActivityHelper = new BaseActivityHelper(this, this, true);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去标题、设置布局、初始化titlebar，子类在super.onCreate之后即可findView
		doOnCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after super.onResume, so the helper acts on an activity that is already
		// resumed.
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
		// The helper's cleanup runs after the framework has finished destroying the activity.
		doOnDestroy();
	}

	@Override
	public abstract int layoutResID();

	@Override
	public abstract TitleBar initTitlebar();

	@Override
	public View layoutResView() {
		// The default is null. A subclass can return a ready-made view here instead of relying on
		// layoutResID alone.
		return null;
	}

	/**
	 * Empty by default. Subclasses that send requests override this to receive the raw JSON for
	 * each command id.
	 */
	@Override
	public void onHttpResponse(int cmd, String jsonBody) {

	}

	/**
	 * Empty by default, so network failures are ignored unless a subclass overrides this.
	 */
	@Override
	public void onHttpNetworkError(int cmd) {

	}

	@Override
	public Context getContext() {
		// The activity itself is the context the helper uses.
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
		return baseActivityHelper.findView(id);
	}

	@Override
	public boolean isClickEffective(View v, long delayed) {
		return baseActivityHelper.isClickEffective(v, delayed);
	}
}
