/*
 * Shows the signed-in user's profile, read from the user session held by App: name, rating,
 * contact lines, balance, comment count, a circular head icon and the list of registered services.
 * onViewCreated looks up the views, wires the click, pull and item listeners, and builds the
 * services adapter and the bitmap creator before its last step calls refreshPage. refreshPage
 * reads the session again and repaints every part. A pull gesture only asks the main activity to
 * update user info, and the pull indicator stops when refreshPage calls onRefreshComplete. Clicks
 * open the edit screens for the profile, a new service, an existing service or the remark.
 */
package com.garneno.ihangjia.ui.userinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.component.view.common.CustomRatingBar;
import com.garneno.ihangjia.data.domain.ServiceCategoryChild;
import com.garneno.ihangjia.data.domain.UserInfo;
import com.garneno.ihangjia.ui.adapter.RegistedServicesAdapter;
import com.garneno.ihangjia.ui.base.BaseModePreFragment;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.bitmap.BitmapType;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreator;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreatorCallback;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.BitmapUtils;
import com.garneno.ihangjia.utils.common.Utils;
import com.garneno.ihangjia.utils.log.ILog;

@SuppressWarnings("deprecation")
public class UserInfoFragment extends BaseModePreFragment implements View.OnClickListener {
	public static final int REQUEST_CODE_SERVICE_DETAIL = 101;

	ColorFilterImageView btn_back_bidding_square;
	PullToRefreshScrollView pull_refresh_scrollview;
	ListView listViewRegistedServices;
	RegistedServicesAdapter adapter;
	TextView tv_regist_new_service;

	ColorFilterImageView img_head_icon;
	LinearLayout layout_userinfo;
	TextView tv_name;
	TextView tv_mob;
	TextView tv_email;
	TextView tv_addr;
	TextView tv_balance;
	CustomRatingBar ratting_bar;
	TextView tv_message_count;
	TextView tv_brif;
	
	BitmapXCreator mBitmapXCreator;
	@Override
	public int layoutResID() {
		return R.layout.fragment_user_info;
	}

	/**
	 * Repaints from whatever the session holds now, then closes any pull-to-refresh in progress;
	 * it needs the views, adapter and mBitmapXCreator that onViewCreated sets up.
	 */
	public void refreshPage() {
		refreshUserBasicInfo();
		refreshHeadIcon();
		refreshServices();
		pull_refresh_scrollview.onRefreshComplete();
	}

	public void refreshServices() {
		ILog.i("refreshServices -> " + App.getApp().getUserSession().getUserService());
		// Hands the adapter the session's current service data; notifyDataSetChanged then makes
		// the list rebuild its rows from it.
		adapter.setUser_service(App.getApp().getUserSession().getUserService());
		adapter.notifyDataSetChanged();

		// Run after the data change so the list's height is computed from the rows just set.
		Utils.setListViewHeightBasedOnChildren(listViewRegistedServices);
	}
	
	public void refreshHeadIcon(){
		// The photo URL is both the download source and, through getBitmapFilenameByURL, the name
		// of the stored file under Utils.IMAGE_PATH; CIRCLE asks for a round image.
		mBitmapXCreator.createBitmap(
				App.getApp().getUserSession().getUserInfo().getPhoto(),
				Utils.IMAGE_PATH,
				BitmapUtils.getBitmapFilenameByURL(App.getApp().getUserSession().getUserInfo().getPhoto()),
				BitmapType.CIRCLE, new BitmapXCreatorCallback() {
					
					@Override
					public void onGetBitmap(BitmapFile bitmapFile) {
						// A null result means no icon was obtained, and whatever image the view
						// already shows stays in place.
						if(bitmapFile!=null){
							  img_head_icon.setImageBitmap(bitmapFile.getBitmap());
						} else {
							ILog.i("头像下载失败");
						}
					}
				}, false);
	}

	@Override
	public void onViewCreated() {
		/******************************************* id ************************************************/
		tv_brif = findView(R.id.tv_brif);
		tv_brif.setOnClickListener(this);
		tv_message_count = findView(R.id.tv_message_count);
		layout_userinfo = findView(R.id.layout_userinfo);
		layout_userinfo.setOnClickListener(this);

		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);

		img_head_icon = findView(R.id.img_head_icon);
		tv_name = findView(R.id.tv_name);
		ratting_bar = findView(R.id.ratting_bar);
		tv_email = findView(R.id.tv_email);
		tv_mob = findView(R.id.tv_mob);
		tv_balance = findView(R.id.tv_balance);
		tv_addr = findView(R.id.tv_addr);
		tv_email = findView(R.id.tv_email);
		tv_mob = findView(R.id.tv_mob);
		tv_addr = findView(R.id.tv_addr);

		tv_regist_new_service = findView(R.id.tv_regist_new_service);
		tv_regist_new_service.setOnClickListener(this);

		listViewRegistedServices = findView(R.id.listViewRegistedServices);

		/******************************************* init ************************************************/
		pull_refresh_scrollview = findView(R.id.pull_refresh_scrollview);
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getMainActivity().updateUserInfo(false);
			}
		});

		adapter = new RegistedServicesAdapter(getContext());
		listViewRegistedServices.setAdapter(adapter);
		// Sized here before any service data is handed to the adapter; refreshServices sizes it
		// again once the data is set.
		Utils.setListViewHeightBasedOnChildren(listViewRegistedServices);

		listViewRegistedServices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's ServiceCategoryChild travels as the "child" extra with the
				// Modify action; putExtra accepts it only because the type is Serializable or
				// Parcelable.
				ServiceCategoryChild child = adapter.getItem(position);
				Intent intent = new Intent(getContext(), AddNewServiceParamsActivity.class);
				intent.setAction("com.garneno.ihangjia.ui.userinfo.action.Modify");
				intent.putExtra("child", child);
				ActivityUtils.startActivityByTransAnim(getMainActivity(), intent);
			}
		});
		
		mBitmapXCreator = new BitmapXCreator(false);

		// Must stay last: it reads every view, the adapter and mBitmapXCreator set above, and
		// would throw on any still null.
		refreshPage();
	}

	private void refreshUserBasicInfo() {
		// Assumes the session already holds a UserInfo; a null one would fail on the first getter.
		UserInfo userInfo = App.getApp().getUserSession().getUserInfo();

		tv_name.setText(userInfo.getUname());
		ratting_bar.setRating(userInfo.getScore());
		tv_email.setText("邮箱:" + userInfo.getEmail());
		tv_mob.setText("手机:" + userInfo.getPhone());
		tv_addr.setText("地址:" + userInfo.getAddress());
		tv_balance.setText("账户余额:" + userInfo.getBalance());

		String msg_count = userInfo.getMessage();
		// TextUtils.isEmpty covers both null and "", so a missing count shows as 0, while a count
		// of "5" shows as (5条评论).
		if (TextUtils.isEmpty(msg_count)) {
			tv_message_count.setVisibility(View.VISIBLE);
			tv_message_count.setText("(0条评论)");
		} else {
			tv_message_count.setVisibility(View.VISIBLE);
			tv_message_count.setText("(" + msg_count + "条评论)");
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in onViewCreated, so a click on any
		// other view does nothing.
		if (v == btn_back_bidding_square) {
			getMainActivity().getSlidingMenu().showMenu();
		} else if (v == layout_userinfo) {
			Intent intent = new Intent(getContext(), ModifyUserInfoActivity.class);
			ActivityUtils.startActivityByTransAnim(getMainActivity(), intent);
		} else if (tv_regist_new_service == v) {
			Intent intent = new Intent(getContext(), AddNewServiceGroupActivity.class);
			// Started from the current activity, while the two branches above start from the main
			// activity.
			ActivityUtils.startActivityByTransAnim(getCurrentActivity(), intent);
		} else if(v == tv_brif){
			Intent intent = new Intent(getContext(), ModifyRemarkActivity.class);
			// Opens with the alpha transition, unlike the startActivityByTransAnim calls above.
			ActivityUtils.startActivityByAlphaAnim(getCurrentActivity(), intent);
		}
	}

}
