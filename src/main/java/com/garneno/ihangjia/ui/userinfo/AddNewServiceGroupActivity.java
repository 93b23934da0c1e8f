/*
 * First step of publishing a service: it loads the service categories for the logged-in user and
 * lists them as groups. The request is posted 400 ms after onCreate with a progress dialog. The
 * reply comes back through onHttpResponse under RPC.CMD_SERVICES and fills the adapter. Tapping a
 * group passes that ServiceCategoryGroup to AddNewServiceChildActivity under its KEY_GROUP extra,
 * and that screen lists the group's children. A reply that is not OK, or that yields no object,
 * shows a toast and leaves the list as it was.
 */
package com.garneno.ihangjia.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.data.domain.ServiceCategoryGroup;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.ServiceCategoryResponse;
import com.garneno.ihangjia.ui.adapter.AddNewServiceGroupAdapter;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;

/**
 * 新发布一条服务
 */
public class AddNewServiceGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ColorFilterImageView btn_back_bidding_square;
	ListView listView;
	
	AddNewServiceGroupAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);
		listView = findView(R.id.listView);
		
		adapter = new AddNewServiceGroupAdapter(getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		// Delays the dialog and request by 400 ms on the activity handler, so they run after
		// onCreate has returned.
		getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showProgressDialog("正在加载服务类别，请稍候...");
				// Needs a logged-in session, because the uid is read from the app's user info.
				HttpRequest.getInstance().getServices(App.getApp().getUserSession().getUserInfo().getUid(), getHandler());
			}
		}, 400);
		
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case RPC.CMD_SERVICES://获取服务类别
			hideProgressDialog();
			ServiceCategoryResponse scr = JsonUtil.objectFromJson(json, ServiceCategoryResponse.class);
			// The null check treats a reply that parses to no object the same as a failed
			// response.
			if (scr != null && scr.isResponseOK()) {
				// Replaces the adapter's data; notifyDataSetChanged is what makes the ListView
				// redraw.
				adapter.setData(scr.getCategory());
				adapter.notifyDataSetChanged();
				
			} else {
				showToast("加载失败，请重试");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public int layoutResID() {
		// Shares its layout with AddNewServiceChildActivity; both look up btn_back_bidding_square
		// and listView in it.
		return R.layout.activity_add_new_service;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onClick(View v) {
		if (btn_back_bidding_square == v) {
			ActivityUtils.finishActivityByTransAnim(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the category list set in onHttpResponse, so rows exist only after a
		// successful load.
		ServiceCategoryGroup group = adapter.getItem(position);
		Intent intent = new Intent(getContext(), AddNewServiceChildActivity.class);
		// The child screen reads this back with getSerializableExtra and casts it, so the group
		// must stay Serializable.
		intent.putExtra(AddNewServiceChildActivity.KEY_GROUP, group);
		ActivityUtils.startActivityByTransAnim(this, intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here makes it close with the same animation as the on-screen back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtils.finishActivityByTransAnim(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
