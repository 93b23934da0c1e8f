/*
 * Lets the user choose items under one service category and then add, modify or delete that
 * service for the logged-in user. onCreate reads the intent action and the serialized "child"
 * category, asks HttpRequest for the selectable items, and wires the list and buttons. Every
 * server reply comes back through onHttpResponse and is routed by its RPC command. Tapping rows
 * changes the adapter's checked flags, and save joins the checked item ids into one
 * comma-separated string. That string is sent as an add or a modify request, depending on the
 * action the page was opened with.
 */
package com.garneno.ihangjia.ui.userinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.data.domain.ServiceCategoryChild;
import com.garneno.ihangjia.data.domain.ServiceDetailParamKeyValue;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.ResponseBean;
import com.garneno.ihangjia.http.response.ServiceParamsResponse;
import com.garneno.ihangjia.ui.adapter.AddNewServiceParamsAdapter;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.main.MainActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.AlertDialogUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加新服务页面
 * 
 */
public class AddNewServiceParamsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/** 添加, 修改服务的intent action **/
	public static final String ACTION_ADD = "com.garneno.ihangjia.ui.userinfo.action.Add";
	/**
	 * Callers set one of these two as the intent action. With any other action, save keeps its
	 * layout text and sends nothing, and delete stays visible.
	 */
	public static final String ACTION_MODIFY = "com.garneno.ihangjia.ui.userinfo.action.Modify";
	public static final String KEY_PARAMS = "params";
	public static final int RESULT_CODE = 0x0001;

	/**
	 * Read once in onCreate and compared again on every save, so add and modify stay fixed for the
	 * page's lifetime.
	 */
	String mAction;

	ColorFilterImageView btn_back_bidding_square;
	ListView listView;
	Button btn_save;
	TextView tv_delete, tv_title; // 删除按钮
	TextView tv_describe;
	AddNewServiceParamsAdapter adapter;
	/**
	 * The launching intent must carry this under "child", because onCreate dereferences it at
	 * once. Its item id is used to load and add, and its service id is used to modify and delete.
	 */
	ServiceCategoryChild mServiceCategoryChild;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAction = getIntent().getAction();

		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);

		mServiceCategoryChild = (ServiceCategoryChild) getIntent().getSerializableExtra("child");

		// The dialog is hidden only in the CMD_SERVICES_THIRD_LEVEL branch of onHttpResponse.
		showProgressDialog("正在加载，请稍候...");
		// The reply fills the adapter created below, so that adapter must exist before
		// onHttpResponse handles this command.
		HttpRequest.getInstance().getServicesThirdLevel(App.getApp().getUserSession().getUserInfo().getUid(),
				mServiceCategoryChild.getItem_id(), getHandler());// 加载服务

		tv_title = findView(R.id.tv_title);
		tv_title.setText(mServiceCategoryChild.getItem_name());

		listView = findView(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new AddNewServiceParamsAdapter(getContext(), true);
		listView.setAdapter(adapter);

		btn_save = findView(R.id.btn_save);
		btn_save.setOnClickListener(this);

		tv_delete = findView(R.id.tv_delete);
		tv_delete.setOnClickListener(this);

		// Add mode hides delete. Modify mode keeps delete visible and only relabels save.
		if (ACTION_ADD.equals(mAction)) {
			btn_save.setText("添加服务");
			tv_delete.setVisibility(View.GONE);
		} else if (ACTION_MODIFY.equals(mAction)) {
			btn_save.setText("保存");
		}
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case RPC.CMD_SERVICES_THIRD_LEVEL:
			hideProgressDialog();
			// When parsing gives null, the list keeps its current contents, but the dialog has
			// already been hidden.
			ServiceParamsResponse spr = JsonUtil.objectFromJson(json, ServiceParamsResponse.class);
			if (spr != null) {
				adapter.setParams(spr.getCategory());
				adapter.notifyDataSetChanged();
			}
			break;
		case RPC.CMD_ADD_SERVICE:
			hideProgressDialog();
			ResponseBean rb_add = JsonUtil.objectFromJson(json, ResponseBean.class);
			// On failure, the server's message is shown if the body parsed, and the fixed retry
			// text is shown if it did not.
			if(rb_add == null || !rb_add.isResponseOK()) {
				showToast(rb_add != null ? rb_add.getMessage() : "添加错误，请重试");
			} else {
				// On success, the page opens MainActivity with the update_userinfo extra set to
				// true.
				showToast(rb_add != null ? rb_add.getMessage() : "添加成功");
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("update_userinfo", true);	
				ActivityUtils.startActivityByTransAnim(this, intent);
			}
			break;
		// A successful modify only shows a toast and stays on this page, unlike add and delete.
		case RPC.CMD_MODIFY_SERVICE:
			hideProgressDialog();
			ResponseBean rb_modify = JsonUtil.objectFromJson(json, ResponseBean.class);
			if(rb_modify == null || !rb_modify.isResponseOK()) {
				showToast(rb_modify != null ? rb_modify.getMessage() : "修改失败，请重试");
			} else {
				showToast("修改成功");
			}
			break;
		// Delete is handled like add: a failure shows the server message or a fallback, and a
		// success returns to MainActivity with update_userinfo.
		case RPC.CMD_SERVICE_DROP:
			hideProgressDialog();
			ResponseBean rb_delete = JsonUtil.objectFromJson(json, ResponseBean.class);
			if(rb_delete == null || !rb_delete.isResponseOK()) {
				showToast(rb_delete != null ? rb_delete.getMessage() : "删除失败，请重试");
			} else {
				showToast("删除成功");
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("update_userinfo", true);
				ActivityUtils.startActivityByTransAnim(this, intent);
			}
			break;
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_add_service_params;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	/**
	 * Back is consumed here and finishes with the slide animation. Every other key goes to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ActivityUtils.finishActivityByTransAnim(this);
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the tapped row to the adapter and then redraws the list so the new checked state
		// shows.
		adapter.toogalCheck(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (btn_back_bidding_square == v) {
			ActivityUtils.finishActivityByTransAnim(this);
		} else if (v == btn_save) { // 保存
			// Before the load reply arrives this can be null or empty, and then save does nothing
			// at all.
			ServiceDetailParamKeyValue params[] = adapter.getParams();
			if (params != null && params.length > 0) {
				List<String> ids = new ArrayList<String>();
				for (int i = 0; i < params.length; i++) {
					ServiceDetailParamKeyValue temp = params[i];
					if (temp.isChecked()) {
						ids.add(params[i].getItem_id());
					}
				}
				// At least one checked item is required, otherwise no request is sent.
				if (ids.size() == 0) {
					showToast("服务项目不能未空");
					return;
				}

				// Ids are joined in list order with no trailing comma. For example, checked ids
				// 12, 15 and 20 give "12,15,20", and a single id 7 gives "7".
				StringBuilder sb = new StringBuilder();
				if (ids.size() > 0) {
					for (int i = 0; i < ids.size(); i++) {
						sb.append(ids.get(i));
						if (i < (ids.size() - 1)) {
							sb.append(",");
						}
					}
				}

				String requires = sb.toString();
				// Add sends the category's item id, while modify sends the existing service id,
				// with the same joined string in both cases.
				if (ACTION_ADD.equals(mAction)) {
					showProgressDialog("正在添加");
					// 添加服务。
					HttpRequest.getInstance().addNewService(App.getApp().getUserSession().getUserInfo().getUid(),
							mServiceCategoryChild.getItem_id(), requires, getHandler());
				} else if (ACTION_MODIFY.equals(mAction)) {
					showProgressDialog("正在保存");
					// 修改服务。
					HttpRequest.getInstance().modifyService(App.getApp().getUserSession().getUserInfo().getUid(),
							mServiceCategoryChild.getService_id(), requires, getHandler());
				}
			}
		} else if (v == tv_delete) { // 删除服务
			// The delete request is sent only from the listener of the "删除" button. The "取消"
			// button gets no listener.
			AlertDialogUtils.showChoiceDialog(this, "提示", "是否删除当前服务?", "删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showProgressDialog("正在删除");
					HttpRequest.getInstance().deleteService(App.getApp().getUserSession().getUserInfo().getUid(),
							mServiceCategoryChild.getService_id(), getHandler());
				}
			}, "取消", null);
		}
	}
}
