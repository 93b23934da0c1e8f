/*
 * Gathers shared screen behaviour in one object so an activity or a fragment can delegate to it
 * instead of inheriting it: content view setup, a custom title bar, one progress dialog, toasts,
 * the soft keyboard and an HTTP callback handler. The host passes itself as the listener, and the
 * helper calls back into it for its layout, its title bar and HTTP results. The isActivity flag
 * turns the activity-only steps on or off (setContentView, ActivityStack and analytics). It also
 * picks where views are looked up: in the activity's window, or under the root view given by
 * setRootView. The dialog, handler and inflater are kept in fields and created on demand.
 */
package com.garneno.ihangjia.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.component.handler.HttpHandler;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.common.ActivityStack;
import com.garneno.ihangjia.utils.common.ToastUtils;
import com.garneno.ihangjia.utils.common.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 *
 * <p/>
 * BaseActivityHelper是管理所有继承自BaseActivity，BaseActivityListener接口的处理器。
 * <p/>
 * <p/>
 * BaseActivityHelper的设计目的是在不使用继承的情况下，实现BaseActivity的功能组合。
 * BaseActivity的设计目的是用于处理一些通用的操作以及自定义titlebar。
 * 对titlebar的自定义操作通过实现base的抽象方法initTitlebar().
 * <p/>
 *
 */

public class BaseActivityHelper implements BaseActivityListener {

    /**
     * Context for dialogs, toasts, inflation, view lookup and the input method service;
     * setActivity can replace it, and each call uses the current value.
     */
    private Activity mActivity;
    /**
     * At most one dialog is tracked; showProgressDialog dismisses a showing one before it creates
     * the next.
     */
    private ProgressDialog mDialog;
    /**
     * Created lazily by getHandler on the main looper and reused, so HTTP callbacks and delayed
     * posts run on the UI thread.
     */
    private HttpHandler mHandler;
    private LayoutInflater mLayoutInflater;
    /**
     * Base对外接口??用于通知子类的回调
     */
    private BaseActivityListener mProxyListener;
    /**
     * 默认的titlebar
     */
    private TitleBar mTitleBar;

    /**
     * 当前是否是Activity
     * 用于控制Activity特有的生命周期
     */
    private boolean isActivity;

    /**
     * 当Fragment调用此Helper，根布局不是通过FindViewById查找的
     */
    private View mRootView;


    /**
     * listener is the host that supplies the layout and title bar and receives HTTP results;
     * isActivity false makes the helper skip window setup, the stack and analytics, and search for
     * title bar views under mRootView.
     */
    public BaseActivityHelper(Activity activity, BaseActivityListener listener,boolean isActivity) {
        this.mActivity = activity;
        this.mProxyListener = listener;
        this.isActivity = isActivity;
    }

    /**
     * Only used when isActivity is false, and it must be called before doOnCreate because
     * innerInitTitleBar searches under this view.
     */
    public void setRootView(View mRootView) {
        this.mRootView = mRootView;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getActivity(){
        return mActivity;
    }

    @Override
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, false);
    }

    @Override
    public void showProgressDialog(String msg, boolean canclable) {
        // Nothing is shown while the activity is finishing; otherwise the showing dialog is
        // dismissed first, so showProgressDialog("A") then showProgressDialog("B") leaves one
        // dialog reading B.
        if (!mActivity.isFinishing()) {
            hideProgressDialog();
            mDialog = new ProgressDialog(mActivity);
            mDialog.setMessage(msg);
            mDialog.setIndeterminate(true);
            mDialog.setCancelable(canclable);
            mDialog.setCanceledOnTouchOutside(canclable);
            mDialog.show();
        }
    }


    /**
     * Only changes a dialog that is currently showing; with none it does nothing and never creates
     * one.
     */
    public void setProgressDialogMsg(String msg){
        if(!mActivity.isFinishing() && (mDialog != null && mDialog.isShowing())){
            mDialog.setMessage(msg);
        }
    }

    @Override
    public void hideProgressDialog() {
        // mDialog is cleared only when it was showing. A hidden dialog keeps its reference until
        // the next showProgressDialog replaces it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void doOnCreate(Bundle savedInstanceState) {
        // For a fragment the host has already inflated its root view, so only the title bar step
        // runs.
        if(isActivity) {
            //取消标题
            mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);//必须要在setContentView之前调用
            // A nonzero layout id takes priority over layoutResView; if both are empty, no content
            // view is set.
            if (mProxyListener.layoutResID() != 0) {
                mActivity.setContentView(mProxyListener.layoutResID());
            } else if (mProxyListener.layoutResView() != null) {
                mActivity.setContentView(mProxyListener.layoutResView());
            }
            //将activity添加进运行的队列中
            ActivityStack.push(mActivity);
        }
        //初始化titlebar
        innerInitTitleBar();

    }

    /**
     * Analytics timing is reported only for activities; for fragments, resume and pause do nothing
     * here.
     */
    @Override
    public void doOnResume() {
        //友盟打点
        if(isActivity) MobclickAgent.onResume(mActivity);
    }

    @Override
    public void doOnPause() {
        //友盟打点
        if(isActivity) MobclickAgent.onPause(mActivity);
    }

    @Override
    public void doOnDestroy() {
        // A dialog still showing is dismissed, so its window does not outlive the activity.
        hideProgressDialog();
        if(isActivity) {
            //将activity从运行的队列中删除
            ActivityStack.remove(mActivity);
        }
    }

    @Override
    public HttpHandler getHandler() {
        // A network error first shows a toast and closes the progress dialog, and only then
        // reaches the host through onHttpNetworkError.
        if (mHandler == null) {
            mHandler = new HttpHandler(Looper.getMainLooper()) {
                @Override
                public void onHttpResponse(int cmd, String body) {
                    BaseActivityHelper.this.onHttpResponse(cmd, body);
                }

                @Override
                public void onHttpNetworkError(int cmd) {
                    BaseActivityHelper.this.showToast("网络异常，请重试");
                    BaseActivityHelper.this.hideProgressDialog();
                    BaseActivityHelper.this.onHttpNetworkError(cmd);
                }
            };
        }
        return mHandler;
    }

    @Override
    public void onHttpResponse(int cmd, String jsonBody) {
        mProxyListener.onHttpResponse(cmd, jsonBody);
    }

    @Override
    public void onHttpNetworkError(int cmd) {
        mProxyListener.onHttpNetworkError(cmd);
    }

    /**
     * Both branches do the same work and differ only in where they search: the activity or
     * mRootView. With no custom_title_bar container nothing happens. A null initTitlebar hides the
     * container. A TitleBar with its own view replaces the container's children. Any other
     * TitleBar is bound to the default left button and title text, and its right view, if present,
     * is appended to the right container.
     */
    protected void innerInitTitleBar() {
        if(isActivity){
            RelativeLayout titlebarLayout = findView(R.id.custom_title_bar);
            if (null != titlebarLayout) {
                mTitleBar = initTitlebar();
                if (mTitleBar != null) {
                    if (mTitleBar.getTitlebarView() != null) {
                        titlebarLayout.removeAllViews();
                        titlebarLayout.addView(mTitleBar.getTitlebarView());
                    } else {
                        ImageView titlebarLeftButton = findView(R.id.titlebarLeftButton);
                        TextView titlebarTV = findView(R.id.titlebarTV);
                        LinearLayout titlebarRightContainerLayout = findView(R.id.titlebarRightContainerLayout);
                        mTitleBar.setTitlebarLeftButton(titlebarLeftButton);
                        mTitleBar.setTitlebarTextView(titlebarTV);
                        if (mTitleBar.getTitlebarRightView() != null)
                            titlebarRightContainerLayout.addView(mTitleBar.getTitlebarRightView());
                    }
                } else {
                    //根据需要隐藏titlebar
                    titlebarLayout.setVisibility(View.GONE);
                }
            }
        }else{
            RelativeLayout titlebarLayout = ViewUtils.findView(mRootView,R.id.custom_title_bar);
            if (null != titlebarLayout) {
                mTitleBar = initTitlebar();
                if (mTitleBar != null) {
                    if (mTitleBar.getTitlebarView() != null) {
                        titlebarLayout.removeAllViews();
                        titlebarLayout.addView(mTitleBar.getTitlebarView());
                    } else {
                        ImageView titlebarLeftButton = ViewUtils.findView(mRootView,R.id.titlebarLeftButton);
                        TextView titlebarTV = ViewUtils.findView(mRootView,R.id.titlebarTV);
                        LinearLayout titlebarRightContainerLayout = ViewUtils.findView(mRootView,R.id.titlebarRightContainerLayout);
                        mTitleBar.setTitlebarLeftButton(titlebarLeftButton);
                        mTitleBar.setTitlebarTextView(titlebarTV);
                        if (mTitleBar.getTitlebarRightView() != null)
                            titlebarRightContainerLayout.addView(mTitleBar.getTitlebarRightView());
                    }
                } else {
                    //根据需要隐藏titlebar
                    titlebarLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(mActivity, msg);
    }

    @Override
    public int layoutResID() {
        return mProxyListener.layoutResID();
    }

    @Override
    public View layoutResView() {
        return mProxyListener.layoutResView();
    }

    /**
     * Runs 500 ms later on the main thread through getHandler, creating the handler if needed;
     * focus is forced first because the input method is shown for the focused view.
     */
    @Override
    public void showSofyKeyboard(final View focusView) {
        getHandler().postDelayed(new Runnable() {
            public void run() {
                focusView.setFocusable(true);
                focusView.setFocusableInTouchMode(true);
                focusView.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(focusView, 0);
            }
        }, 500);
    }

    @Override
    public void hideSofyKeyboard() {
        // Without a focused view there is no window token to hide from, so nothing happens.
        View focusView = mActivity.getCurrentFocus();
        if (focusView != null) {
            InputMethodManager ipm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            ipm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public TitleBar initTitlebar() {
        return mProxyListener.initTitlebar();
    }

    @Override
    public TitleBar getTitlebar() {
        return mTitleBar;
    }

    @Override
    public <V extends View> V findView(int id) {
        return ViewUtils.findView(mActivity, id);
    }

    @Override
    public <V extends View> V inflateView(int layout) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mActivity);
        }
        // Inflated with a null parent, so the root element's layout_ attributes are not applied;
        // the cast to V is unchecked, and a wrong type fails only where the caller uses the
        // result.
        return (V) mLayoutInflater.inflate(layout, null);
    }


    @Override
    public boolean isClickEffective(View v, long duration) {
        return ViewUtils.isClickEffective(v,duration);
    }
}
