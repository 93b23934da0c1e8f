/*
 * Fragment base that delegates shared behaviour to a BaseActivityHelper built with isActivity
 * false, so window setup, the activity stack and analytics are skipped. onAttach gives the helper
 * its activity. onCreateView inflates layoutResID, hands the root to the helper and builds the
 * title bar before the subclass's onViewCreated runs. HTTP callbacks, initTitlebar and
 * layoutResView default to doing nothing or returning null, and a null title bar hides the
 * custom_title_bar container.
 */
package com.garneno.ihangjia.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garneno.ihangjia.component.handler.HttpHandler;
import com.garneno.ihangjia.ui.main.MainActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.common.ViewUtils;

/**
 * BaseFragment
 * <p/>
 * 需要自定义titlebar的Fragment，请在占位界面上设置id为custom_title_bar的RelativeLayout.
 */
public abstract class BaseFragment extends Fragment implements BaseActivityListener {

    private BaseActivityHelper baseActivityHelper;
    private View rootView;
    public static final String KEY_BASE_SAVE = "KEY_BASE_SAVE";
    protected boolean restoreMode = false;

    /**
     * getActivity() is null before the fragment is attached, so the helper has no activity until
     * onAttach supplies one.
     */
    public BaseFragment() {
        baseActivityHelper = new BaseActivityHelper(getActivity(), this, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True only when the state was written by onSaveInstanceState here, which always adds
        // KEY_BASE_SAVE; on a fresh creation the bundle is null and the flag is false.
        restoreMode = savedInstanceState != null && savedInstanceState.containsKey(KEY_BASE_SAVE);
    }

    @Override
    public void onResume() {
        super.onResume();
        doOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        doOnPause();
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_BASE_SAVE, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only layoutResID is used here; the helper's inflater needs the activity set in onAttach,
        // which the fragment lifecycle runs before onCreateView.
        rootView = inflateView(layoutResID());

        // The root must be set before doOnCreate, because the helper's title bar lookup searches
        // under it.
        baseActivityHelper.setRootView(rootView);
        baseActivityHelper.doOnCreate(savedInstanceState);

        onViewCreated();

        return rootView;
    }

    public abstract void onViewCreated();


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog that is still showing; because of the fragment flag, the
        // activity stack is not touched.
        doOnDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivityHelper.setActivity(activity);
    }
    public Activity getCurrentActivity(){
        return baseActivityHelper.getActivity();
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
        baseActivityHelper.showProgressDialog(msg,canclable);
    }

    @Override
    public void hideProgressDialog() {
        baseActivityHelper.hideProgressDialog();
    }


    @Override
    public void doOnCreate(Bundle savedInstanceState) {
        baseActivityHelper.doOnCreate(savedInstanceState);
    }

    @Override
    public void doOnDestroy() {
        baseActivityHelper.doOnDestroy();
    }

    @Override
    public Context getContext() {
        return baseActivityHelper.getContext();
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
    public <V extends View> V findView(int id) {
        // Searches only under the fragment's own root view, so it relies on onCreateView having
        // run.
        return ViewUtils.findView(rootView,id);
    }

    @Override
    public void onHttpResponse(int cmd, String jsonBody) {

    }

    @Override
    public void onHttpNetworkError(int cmd) {

    }

    @Override
    public HttpHandler getHandler() {
        return baseActivityHelper.getHandler();
    }

    @Override
    public <V extends View> V inflateView(int resource) {
        return baseActivityHelper.inflateView(resource);
    }

    @Override
    public TitleBar getTitlebar() {
        return baseActivityHelper.getTitlebar();
    }


    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    @Override
    public boolean isClickEffective(View v, long delayed) {
        return baseActivityHelper.isClickEffective(v,delayed);
    }

    @Override
    public View layoutResView() {
        return null;
    }

    protected MainActivity getMainActivity() {
        // A plain cast of the attached activity, so it throws ClassCastException under any host
        // other than MainActivity.
        return (MainActivity) baseActivityHelper.getContext();
    }

    /**
     * 响应返回键时回调，默认返回false
     */
    public boolean onKeyBackPress(){
        return false;
    }

}
