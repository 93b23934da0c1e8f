/*
 * Edits the parameters of one service and either loads them for a new service or loads an existing
 * service for change or deletion. onCreate reads the intent action. With the "Modify" action it
 * relabels the save button, shows the delete button and requests the user's saved service by uid
 * and service_id. Otherwise it requests the fillable parameters by item_id. Replies return through
 * onHttpResponse keyed by RPC command. Tapping a row opens AddNewServiceParamsActivity for a
 * result, and the edited row comes back to adapter.refresh. A confirmed delete sends the request
 * and, on success, returns RESULT_CODE_DELETE with the item_id before finishing.
 */
package com.garneno.ihangjia.ui.userinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.data.domain.ServiceCategoryChild;
import com.garneno.ihangjia.data.domain.ServiceDetailParams;
import com.garneno.ihangjia.data.domain.UserServiceDetail;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.ResponseBean;
import com.garneno.ihangjia.http.response.ServiceDetailParamsResponse;
import com.garneno.ihangjia.http.response.ServiceModifyDetailResponse;
import com.garneno.ihangjia.ui.adapter.ServiceDetailAdapter;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.main.MainActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.AlertDialogUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;

/**
 * 添加服务详情页面
 */
public class AddNewServiceDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Extra name under which the caller passes the ServiceCategoryChild.
	 */
	public static final String KEY_CHILD = "child";
	
	/**
	 * Result code reported to the caller after a successful delete, together with an "item_id"
	 * extra.
	 */
	public static final int RESULT_CODE_DELETE = 100;
	
	/**
	 * Request code for the parameter editor, checked again in onActivityResult.
	 */
	static final int REQUEST_CODE = 1;

	ColorFilterImageView btn_back_bidding_square;
	ListView listView;
	Button btn_save;
	Button btn_delete;
	ServiceCategoryChild child;
	
	EditText et_detail;
	ServiceDetailAdapter adapter;
	
	TextView tv_title;
	/**
	 * Set once from the launching intent; it decides between modify mode and add mode.
	 */
	private String mAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAction = getIntent().getAction();
		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);
		
		// Required extra: the title, both load requests and delete all read from child, so a
		// missing extra fails at the next line.
		child = (ServiceCategoryChild) getIntent().getSerializableExtra(KEY_CHILD);
		
		tv_title = findView(R.id.tv_title);
		tv_title.setText(child.getItem_name());
		
		listView = findView(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new ServiceDetailAdapter(getContext());
		listView.setAdapter(adapter);
		
		btn_save = findView(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		et_detail = findView(R.id.et_detail);
		
		btn_delete = findView(R.id.btn_delete);
		
		// Putting the constant first means an intent with no action falls through to add mode
		// instead of throwing.
		if ("com.garneno.ihangjia.ui.userinfo.action.Modify".equals(mAction)) {//说明是修改
			btn_save.setText("修改");
			btn_delete.setVisibility(View.VISIBLE);
			btn_delete.setOnClickListener(this);
			// The progress dialog and request run 400 ms later on the activity handler, after
			// onCreate has returned.
			getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showProgressDialog("正在加载详情，请稍候...");
					// Reads the logged-in user's uid from the app session, so it needs a session
					// with user info; the reply fills et_detail and the list in the
					// CMD_SERVICE_MODIFY_DETAIL branch.
					HttpRequest.getInstance().getServiceModifyDetail(App.getApp().getUserSession().getUserInfo().getUid(), child.getService_id(),
							getHandler());
				}
			}, 400);
			// Returning here means only one load request is posted, never both.
			return;
		}
		// In add mode the delete button is hidden and gets no click listener.
		btn_delete.setVisibility(View.GONE);
		getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showProgressDialog("正在加载，请稍候...");
				// Add mode looks up the fillable parameters by the child's item_id, not by a
				// service_id.
				HttpRequest.getInstance().getServiceDetail(child.getItem_id(), getHandler());
			}
		}, 400);
		
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_add_service_detail;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only AddNewServiceParamsActivity.RESULT_CODE from this screen's own request updates one
		// row in place; other results are ignored.
		if (requestCode == REQUEST_CODE && resultCode == AddNewServiceParamsActivity.RESULT_CODE) {//刷新一条数据
			// Relies on the result intent carrying the edited ServiceDetailParams under "params",
			// the same key used when the editor was opened; adapter.refresh picks the row it
			// replaces.
			ServiceDetailParams params = (ServiceDetailParams) data.getSerializableExtra("params");
			adapter.refresh(params);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getContext(), AddNewServiceParamsActivity.class);
		// The tapped row's parameters go to the editor under "params", and onActivityResult reads
		// the edited copy back under the same key.
		intent.putExtra("params", adapter.getItem(position));
		ActivityUtils.startActivityForResultByTransAnim(this, intent, REQUEST_CODE);
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		// Each branch hides the progress dialog first, so the dialog opened for a request closes
		// on both success and failure.
		switch (cmd) {
		case RPC.CMD_SERVICE_DETAIL://获取服务可填写的参数
			hideProgressDialog();
			ServiceDetailParamsResponse sdpr = JsonUtil.objectFromJson(json, ServiceDetailParamsResponse.class);
			if (sdpr.isResponseOK()) {
				// Replaces the adapter's rows with the server's parameter list;
				// notifyDataSetChanged then makes the ListView redraw.
				adapter.setParams(sdpr.getParams());
				adapter.notifyDataSetChanged();
				
			} else {
				showToast("加载失败，请重试");
			}
			break;

		case RPC.CMD_ADD_SERVICE://发布服务
			hideProgressDialog();
			ResponseBean rb = JsonUtil.objectFromJson(json, ResponseBean.class);
			if (rb.isResponseOK()) {
				showToast("服务发布成功");
				Intent intent = new Intent(this, MainActivity.class);
				// With CLEAR_TOP, if MainActivity is already in the task, the screens above it,
				// this one included, are removed and it comes to the front carrying
				// add_service=true.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("add_service", true);
				ActivityUtils.startActivityByTransAnim(this, intent);
				
			} else {
				showToast(rb.getMessage());
			}
			break;
		case RPC.CMD_MODIFY_SERVICE://修改服务
			hideProgressDialog();
			ResponseBean rb2 = JsonUtil.objectFromJson(json, ResponseBean.class);
			// A successful change only shows a toast; the screen stays open and sets no result.
			if (rb2.isResponseOK()) {
				showToast("服务修改成功");
				
			} else {
				showToast(rb2.getMessage());
			}
			break;
		case RPC.CMD_SERVICE_MODIFY_DETAIL://获取待修改服务的详情
			hideProgressDialog();
			ServiceModifyDetailResponse smdr = JsonUtil.objectFromJson(json, ServiceModifyDetailResponse.class);
			if (smdr.isResponseOK()) {
				UserServiceDetail detail = smdr.getUser_service();
				
				// Pre-fills the description and the list from the saved service, so the user edits
				// the current values.
				et_detail.setText(detail.getService_desc());
				adapter.setParams(detail.getParams());
				adapter.notifyDataSetChanged();
				
			} else {
				showToast("详情加载失败，请重试");
			}
			break;
		case RPC.CMD_SERVICE_DROP://删除服务
			hideProgressDialog();
			ResponseBean rbDelete= JsonUtil.objectFromJson(json, ResponseBean.class);
			if (rbDelete.isResponseOK()) {
				showToast("删除成功");
				Intent data = new Intent();
				// setResult has to run before the finish call for the caller to receive the code
				// and the deleted child's item_id.
				data.putExtra("item_id", child.getItem_id());
				setResult(RESULT_CODE_DELETE, data);
				ActivityUtils.finishActivityByTransAnim(this);
				
			} else {
				showToast("删除失败，请重试");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (btn_back_bidding_square == v) {
			ActivityUtils.finishActivityByTransAnim(this);
			
		} else if (v == btn_delete) {//删除当前服务
			// The delete request is sent only from the "删除" choice; the "取消" choice has no
			// listener.
			AlertDialogUtils.showChoiceDialog(getContext(), "提示", "是否删除当前服务?", "删除", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showProgressDialog("正在删除，请稍候...");
					// Deletes by the logged-in uid and the child's service_id; the reply is
					// handled in the CMD_SERVICE_DROP branch.
					HttpRequest.getInstance().deleteService(App.getApp().getUserSession().getUserInfo().getUid(), child.getService_id(), getHandler());
					
				}
			}, "取消", null);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the transition animation and bypasses the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtils.finishActivityByTransAnim(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
