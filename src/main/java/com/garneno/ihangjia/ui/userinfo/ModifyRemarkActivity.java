/*
 * Edits the logged-in user's merchant introduction, which the session's UserInfo stores as its
 * remark. The field is prefilled from the session, and save sends the non-empty text with the
 * user's uid. Only after the server reports success is the text written back into the session and
 * the page closed.
 */
package com.garneno.ihangjia.ui.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.data.domain.UserInfo;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.ResponseBean;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;

public class ModifyRemarkActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_cancle, tv_save;
	EditText et_remark;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tv_cancle = findView(R.id.tv_cancle);
		tv_save = findView(R.id.tv_save);

		et_remark = findView(R.id.et_remark);
		
		tv_cancle.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		

		UserInfo userInfo = App.getApp().getUserSession().getUserInfo();
		et_remark.setText(userInfo.getRemark());
		
	}
	
	@Override
	public int layoutResID() {
		return R.layout.activity_modify_remark;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_cancle) {
			ActivityUtils.finishActivityByAlphaAnim(this);
		} else if (v == tv_save) {
			String remark = et_remark.getText().toString();
			// TextUtils.isEmpty rejects only null or zero-length text, so a remark made only of
			// spaces is still sent.
			if(TextUtils.isEmpty(remark)) {
				showToast("商家简介不能为空");
			} else {
				// The keyboard is dismissed before the blocking progress dialog appears.
				hideSofyKeyboard();
				// 向服务器提交商家简介。
				showProgressDialog("正在保存，请稍候...");
				HttpRequest.getInstance().modifyRemark(App.getApp().getUserSession().getUserInfo().getUid(), remark,
						getHandler());
			}
		}
		
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case RPC.CMD_MODIFY_REMARK:
			hideProgressDialog();
			ResponseBean rb = JsonUtil.objectFromJson(json, ResponseBean.class);
			if (rb != null && rb.isResponseOK()) {
				showToast("修改成功");
				
				// The stored remark is read from the field again when the reply arrives, not from
				// the string that was sent. The updated UserInfo is then handed back to the
				// session.
				UserInfo userInfo = App.getApp().getUserSession().getUserInfo();
				userInfo.setRemark(et_remark.getText().toString());
				App.getApp().getUserSession().setUserInfo(userInfo);
				
				ActivityUtils.finishActivityByAlphaAnim(this);
			} else {
				// A failure keeps the page open with the text intact so the user can tap save
				// again.
				showToast("修改失败，请重试");
			}
			break;
		}
		
	}
	

	/**
	 * Back is consumed and closes with the same fade animation as cancel. Other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ActivityUtils.finishActivityByAlphaAnim(this);
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

}
