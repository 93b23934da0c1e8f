/*
 * About screen that shows the running version and a badge for a newer version name kept in
 * preferences. It also offers a version check, feedback, logout and a button that opens the
 * sliding menu. A version check registers this fragment as the callback, starts the request and
 * shows a progress dialog when it begins. When the check ends, the fragment unregisters, stores a
 * differing version that comes with a URL, refreshes the badge, and passes the version and URL to
 * UpdateManager, which asks whether to update.
 */
package com.garneno.ihangjia.ui.about;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.Version;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.app.actioncallback.CheckNewVersionCallback;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.http.response.CheckNewVersionResponse;
import com.garneno.ihangjia.manager.update.UpdateManager;
import com.garneno.ihangjia.ui.base.BaseModePreFragment;
import com.garneno.ihangjia.ui.login.LoginActivity;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.AlertDialogUtils;
import com.garneno.ihangjia.utils.preference.IPreferenceManager;

public class AboutIHandjiaFragment extends BaseModePreFragment implements
		View.OnClickListener, CheckNewVersionCallback {

	@Override
	public int layoutResID() {
		return R.layout.fragment_about;
	}

	ColorFilterImageView btn_back_bidding_square;
	LinearLayout layout_check_version;
	LinearLayout layout_feedback;
	Button btn_logout;

	TextView tv_version;

	@Override
	public void onViewCreated() {
		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);

		layout_check_version = findView(R.id.layout_check_version);
		layout_feedback = findView(R.id.layout_feedback);
		layout_check_version.setOnClickListener(this);
		layout_feedback.setOnClickListener(this);

		tv_version = findView(R.id.tv_version);
		tv_version.setText("行家网服务商版 " + Version.getVersionName());
		
		// Created here, before the check entry can be clicked, because onCheckNewVersionTransEnd
		// calls it.
		mUpdateManager = new UpdateManager();
		
		tv_new_version = findView(R.id.tv_new_version);
		// Reads the stored value, so a version found by an earlier check shows without a new
		// request.
		showNewVersionIcon();
		
		btn_logout = findView(R.id.btn_logout);
		btn_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialogUtils.showChoiceDialog(getContext(), "提示", "是否退出当前账号?", "退出", 
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The session is cleared before the login screen opens, and the main
						// activity is finished so back does not return to it.
						App.getApp().getUserSession().logout();
						Intent intent = new Intent(getContext(), LoginActivity.class);
						ActivityUtils.startActivityByTransAnim(getMainActivity(), intent);
						getMainActivity().finish();
					}
				}, "取消", null);
			}
		});
	}

	TextView tv_new_version;
	

	/**
	 * Shows the badge only when the stored name is non-empty and differs from the running one; for
	 * example, a stored 2.1 while running 2.0 shows 2.1. INVISIBLE keeps the badge's space in the
	 * layout.
	 */
	private void showNewVersionIcon() {
		String newVersion = IPreferenceManager.getIPreferenceDefault()
				.getNewVersion();
		if (!TextUtils.isEmpty(newVersion)) {
			if (!Version.getVersionName().equals(newVersion)) {
				tv_new_version.setText(newVersion);
				tv_new_version.setVisibility(View.VISIBLE);
			} else {
				// 最新版本跟当前一样,隐藏掉
				tv_new_version.setVisibility(View.INVISIBLE);
			}
		} else {
			tv_new_version.setVisibility(View.INVISIBLE);
		}
	}
	
	UpdateManager mUpdateManager;

	@Override
	public void onClick(View v) {

		if (v == btn_back_bidding_square) {
			getMainActivity().getSlidingMenu().showMenu();

		} else if (v == layout_check_version) {
			// Registering before the request ensures both the begin and end callbacks reach this
			// fragment; the end callback unregisters it again.
			App.getApp().getAppHttpAction().regCheckNewVersionCallback(this);
			App.getApp().getAppHttpAction().checkNewVersion();
		} else if (v == layout_feedback) {
			Intent intent = new Intent(getContext(), FeedBackActivity.class);
			ActivityUtils.startActivityByTransAnim(getMainActivity(), intent);
		}
	}

	@Override
	public void onCheckNewVersionTransBegin() {
		showProgressDialog("正在检测最新版本，请稍候...");
	}

	@Override
	public void onCheckNewVersionTransEnd(CheckNewVersionResponse response) {
		// Unregisters first so that checks started elsewhere later do not call back into this
		// fragment.
		App.getApp().getAppHttpAction()
				.unRegCheckNewVersionCallback(this);
		hideProgressDialog();
		// A null response only closes the progress dialog, with no toast.
		if (response != null) {
			// Any differing version string counts as new, not only a higher one; an empty URL is
			// treated as already up to date.
			if (!Version.getVersionName().equals(response.getVersion())
					&& !TextUtils.isEmpty(response.getUrl())) {
				IPreferenceManager.getIPreferenceDefault().setNewVersion(
						response.getVersion());
				showNewVersionIcon();
				mUpdateManager.showChooseUpdateDialog(getMainActivity(),
						response.getVersion(), response.getUrl());
			} else {
				showToast("已是最新版本");
			}
		}
	}
}
