/*
 * Logs a user in with the text of the two input fields, then waits for the user's profile to load
 * before opening the main screen. A successful login reply registers this activity for the
 * profile-update callback, requests the profile, and separately binds the push registration id to
 * the returned uid. The progress dialog stays up until onUpdateUserInfoTransEnd, which
 * unregisters, hides it, and then either opens MainActivity and finishes or shows the message.
 */
package com.garneno.ihangjia.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.garneno.ihangjia.Const;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.app.actioncallback.UpdateUserInfoCallback;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.LoginResponse;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.main.MainActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;
import com.garneno.ihangjia.utils.log.ILog;

/**
 * @Description:登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		UpdateUserInfoCallback {

	EditText email_et;
	EditText pwd_et;
	Button login_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		email_et = findView(R.id.email_et);
		pwd_et = findView(R.id.pwd_et);

		login_btn = findView(R.id.login_btn);
		login_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == login_btn) {
			String name = email_et.getText().toString();
			String pwd = pwd_et.getText().toString();
			// If either field is empty, only a toast is shown and no request is sent.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
				showToast("请完善登陆信息!");
			} else {
				showProgressDialog("正在登陆，请稍候...");
				HttpRequest.getInstance().login(name, pwd, getHandler());
			}
		}
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case RPC.CMD_LOGIN:
			LoginResponse lr = JsonUtil.objectFromJson(json,
					LoginResponse.class);
			if (lr.getResultCode() == Const.RESPONSE_OK) {
				// 登陆成功
				// 更新当前用户信息
				App.getApp().getAppHttpAction().regUpdateUserInfoCallback(this);
				App.getApp().getAppHttpAction()
						.updateUserInfo(lr.getUid(), false);

				// 更新用户与极光的绑定关系
				String tokenid = JPushInterface.getRegistrationID(this);
				ILog.i("tokenid = " + tokenid);
				HttpRequest.getInstance().bindToken(lr.getUid(), tokenid);
			} else {
				// On failure the server's message is shown when it has one, otherwise a generic
				// retry text.
				hideProgressDialog();
				showToast(!TextUtils.isEmpty(lr.getMessage()) ? lr.getMessage()
						: "登陆失败，请重试");
			}
			break;
		}
	}

	@Override
	public void onUpdateUserInfoTransBegin(boolean showprogress) {
		// ignore
	}

	@Override
	public void onUpdateUserInfoTransEnd(boolean success,
			String message, boolean showprogress) {
		// 取消用户信息更新回调
		App.getApp().getAppHttpAction().unRegUpdateUserInfoCallback(this);
		hideProgressDialog();
		if (success) {
			Intent intent = new Intent(getContext(), MainActivity.class);
			ActivityUtils.startActivityByTransAnim(this, intent);
			this.finish();
		} else {
			showToast(message);
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_login;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also stops location tracking before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 停止定位
			App.getApp().getLocateManager().stopLocate();
		}
		return super.onKeyDown(keyCode, event);
	}
}
