/*
 * Contract shared by screens and their helper: lifecycle hooks, the layout and title bar sources,
 * view lookup and inflation, feedback through toasts, progress dialogs and the soft keyboard, and
 * an HTTP handler whose results arrive through the inherited callbacks. Hosts implement it, and
 * BaseActivityHelper implements it too, forwarding parts back to the host.
 */
package com.garneno.ihangjia.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garneno.ihangjia.component.handler.HttpHandler;
import com.garneno.ihangjia.component.handler.HttpHandlerTransactionCallback;
import com.garneno.ihangjia.ui.titlebar.TitleBar;

public interface BaseActivityListener extends HttpHandlerTransactionCallback {
	 void doOnCreate(Bundle savedInstanceState);
	 void doOnResume();
	 void doOnPause();
	 void doOnDestroy();
	 Context getContext();
	 void showToast(String msg);
	 void showSofyKeyboard(View focusView);
	 void hideSofyKeyboard();
	 HttpHandler getHandler();
	 TitleBar initTitlebar();
	 TitleBar getTitlebar();
	 int layoutResID();
	 View layoutResView();
     <V extends View> V  inflateView(int layout);
	 void showProgressDialog(String msg);
	 void setProgressDialogMsg(String msg);
	 void showProgressDialog(String msg,boolean canclable);
	 void hideProgressDialog();
	<V extends View> V findView(int id);
	boolean isClickEffective(View v,long delayed);


}
