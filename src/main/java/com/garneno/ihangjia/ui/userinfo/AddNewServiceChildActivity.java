/*
 * Second step of adding a service: shows the child categories of one service group and passes the
 * chosen child on. The group arrives as a serializable extra under KEY_GROUP; its name becomes the
 * screen title and its next_item list fills the adapter. Tapping a row opens
 * AddNewServiceParamsActivity with the "Add" action and the child under "child". The on-screen
 * back button and the hardware back key both close the screen with the transition animation.
 */
package com.garneno.ihangjia.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.data.domain.ServiceCategoryChild;
import com.garneno.ihangjia.data.domain.ServiceCategoryGroup;
import com.garneno.ihangjia.ui.adapter.AddNewServiceChildAdapter;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.common.ActivityUtils;

/**
 * 获取新发布的服务的第二级列表
 */
public class AddNewServiceChildActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Extra name for the ServiceCategoryGroup; AddNewServiceGroupActivity uses this constant when
	 * it starts this screen.
	 */
	public static final String KEY_GROUP = "group";

	ColorFilterImageView btn_back_bidding_square;
	ListView listView;
	
	ServiceCategoryGroup group;
	AddNewServiceChildAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);
		listView = findView(R.id.listView);
		
		// The extra is required: if it is missing, group is null and the getItem_name call below
		// throws.
		group = (ServiceCategoryGroup) getIntent().getSerializableExtra(KEY_GROUP);
		
		TextView tv_title = findView(R.id.tv_title);
		tv_title.setText(group.getItem_name());
		
		adapter = new AddNewServiceChildAdapter(getContext());
		// The list shows only the group's children; no request is made here.
		adapter.setData(group.getNext_item());
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if (btn_back_bidding_square == v) {
			ActivityUtils.finishActivityByTransAnim(this);
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_add_new_service;
	}

	/**
	 * No TitleBar object is supplied; the title text and back button come from views in the layout
	 * found in onCreate.
	 */
	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes straight into the children set from group.getNext_item().
		ServiceCategoryChild child = adapter.getItem(position);
		Intent intent = new Intent(getContext(), AddNewServiceParamsActivity.class);
		// The action string marks this as an add; the detail screen compares its action against a
		// separate "Modify" string to choose edit mode.
		intent.setAction("com.garneno.ihangjia.ui.userinfo.action.Add");
		intent.putExtra("child", child);
		ActivityUtils.startActivityByTransAnim(this, intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key here makes it close with the same transition animation as the
		// on-screen back button, instead of the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtils.finishActivityByTransAnim(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
