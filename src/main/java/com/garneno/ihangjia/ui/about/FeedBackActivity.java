/*
 * Screen where the user types feedback and submits it along with the device model, a platform
 * string and the version name. The result arrives in onHttpResponse through the base class
 * handler. On success the screen toasts the server's message and closes with the transition
 * animation; on failure it stays open with the text kept, so the user can retry.
 */
package com.garneno.ihangjia.ui.about;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.Version;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.ResponseBean;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public int layoutResID() {
		return R.layout.activity_feedback;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	ColorFilterImageView btn_back_bidding_square;
	EditText et_feed_back;
	Button btn_commit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		et_feed_back = findView(R.id.et_feed_back);
		btn_commit = findView(R.id.btn_commit);
		btn_commit.setOnClickListener(this);

		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (btn_commit == v) {
			String content = et_feed_back.getText().toString();
			// Only an empty field blocks sending; isEmpty checks length, so text of spaces alone
			// is sent.
			if (TextUtils.isEmpty(content)) {
				showToast("请输入反馈意见");
			} else {
				hideSofyKeyboard();
				showProgressDialog("正在提交反馈，请稍候...");
				// The reply goes through getHandler and reaches onHttpResponse with CMD_FEED_BACK.
				HttpRequest.getInstance().feedBack(content, Build.MODEL,
						"android", Version.getVersionName(), getHandler());
			}
		} else if (btn_back_bidding_square == v) {
			ActivityUtils.finishActivityByTransAnim(this);
		}
	}

	@Override
	public void onHttpResponse(int cmd, String responseJson) {
		switch (cmd) {
		// 反馈提交结果
		case RPC.CMD_FEED_BACK:
			hideProgressDialog();
			ResponseBean rb = JsonUtil.objectFromJson(responseJson,
					ResponseBean.class);
			// The screen closes only when the server reports OK; otherwise a generic failure toast
			// is shown instead of the server's message.
			if (rb.isResponseOK()) {
				showToast(rb.getMessage());
				ActivityUtils.finishActivityByTransAnim(this);
			} else {
				showToast("反馈失败，请重试");
			}
			break;
		}
	}

	/**
	 * Back is consumed by returning true and uses the same animated finish as the back button;
	 * every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtils.finishActivityByTransAnim(this);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
