/*
 * Hosts the main screen's content fragments under the sliding menu and routes menu clicks, back
 * presses and user-info refreshes among them. The show methods create one fragment per class on
 * demand, cache it, and pass it to changeFragment, which shows it, hides the rest and records it
 * as showingFragment. A city picker can be laid over the screen, and menu sliding is disabled
 * while it is up. User info refreshes register this activity as the HTTP callback before each
 * request and unregister it when the request ends.
 */
package com.garneno.ihangjia.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.app.actioncallback.UpdateUserInfoCallback;
import com.garneno.ihangjia.component.view.common.HomepageMenuGroup;
import com.garneno.ihangjia.component.view.common.HomepageMenuItem;
import com.garneno.ihangjia.ui.about.AboutIHandjiaFragment;
import com.garneno.ihangjia.ui.base.BaseFragment;
import com.garneno.ihangjia.ui.base.BaseModePreFragment;
import com.garneno.ihangjia.ui.common.CityPickFragment;
import com.garneno.ihangjia.ui.demandsquare.DemandSquareFragment;
import com.garneno.ihangjia.ui.mybidding.MyBiddingFragment;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.ui.userinfo.UserInfoFragment;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.bitmap.BitmapType;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreator;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreatorCallback;
import com.garneno.ihangjia.utils.common.BitmapUtils;
import com.garneno.ihangjia.utils.common.Utils;
import com.garneno.ihangjia.utils.log.ILog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends AbstMainSlidingMenuActivity implements HomepageMenuGroup.HomepageMenuClickListener,
		UpdateUserInfoCallback {

	/**
	 * onNewIntent handles this action by reloading the demand square from index 0, but only while
	 * that fragment is the one shown.
	 */
	public static final String ACTION_REFRESH_DEMAND_SQUARE = "com.garneno.ihangjia.ACTION_REFRESH_DEMAND_SQUARE";

	HomepageMenuGroup menu_group;

	/**
	 * Holds at most one fragment per class, keyed by that class; the show methods fill it lazily
	 * and changeFragment walks it on every switch.
	 */
	Map<Class<? extends BaseModePreFragment>, BaseModePreFragment> fragments;
	CityPickFragment mCityPickFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		mBackEventManager = new BackEventManager();
		fragments = new HashMap<Class<? extends BaseModePreFragment>, BaseModePreFragment>();
		img_head_icon = findView(R.id.img_head_icon);
		tv_user_name = findView(R.id.tv_user_name);
		menu_group = findView(R.id.menu_group);
		menu_group.setHomepageMenuClickListener(this);

		// Checks the first menu entry and shows its fragment, so the checked item and the visible
		// page agree at start.
		menu_group.check(0);
		showDemandSquareFragment();
		// Runs after the header views are looked up, since it writes into img_head_icon and
		// tv_user_name.
		initMenuData();
		// The refresh_userinfo extra runs the same steps as updateUserInfo(false): a refresh with
		// no progress dialog.
		if (getIntent().getBooleanExtra("refresh_userinfo", false)) {
			App.getApp().getAppHttpAction().regUpdateUserInfoCallback(MainActivity.this);
			App.getApp().getAppHttpAction()
					.updateUserInfo(App.getApp().getUserSession().getUserInfo().getUid(), false);
		}
	}
	
	@Override
	public void onOpened() {
		super.onOpened();
		// Sliding is switched back on only while the bidding page is shown, and that fragment
		// reapplies its own state when the menu closes.
		if (showingFragment != null) {
			if (showingFragment instanceof MyBiddingFragment) {
				getSlidingMenu().setSlidingEnabled(true);
			}
		}
	}
	
	@Override
	public void onClosed() {
		super.onClosed();
		if (showingFragment != null && showingFragment instanceof MyBiddingFragment) {
			((MyBiddingFragment) showingFragment).setSlidingMenuState();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		App.getApp().getLocateManager().shutDown();
	}

	/**
	 * Adds the picker only when none is showing, so a second call while one is up does nothing and
	 * its callback is dropped. Until hidePickCityFragment runs, the intercept layout stays visible
	 * and menu sliding stays off.
	 */
	public void showPickCityFragment(CityPickFragment.CitySelectCallback callback) {
		if (mCityPickFragment == null) {
			mCityPickFragment = new CityPickFragment(callback);
			FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
			tran.setCustomAnimations(R.anim.dialog_bottom_in, 0);
			tran.add(R.id.screen_fragments_layout, mCityPickFragment);
			tran.commitAllowingStateLoss();
			findView(R.id.intercept_screen__layout).setVisibility(View.VISIBLE);
			getSlidingMenu().setSlidingEnabled(false);
		}
	}

	/**
	 * Returns true only if a picker was removed. Clearing mCityPickFragment lets the next show
	 * call add a new one, and sliding is turned back on to undo the show step.
	 */
	public boolean hidePickCityFragment() {
		if (mCityPickFragment != null) {
			FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
			tran.setCustomAnimations(0, R.anim.dialog_bottom_out);
			tran.remove(mCityPickFragment);
			tran.commitAllowingStateLoss();
			findView(R.id.intercept_screen__layout).setVisibility(View.GONE);
			mCityPickFragment = null;
			getSlidingMenu().setSlidingEnabled(true);
			return true;
		}
		return false;
	}

	ImageView img_head_icon;

	TextView tv_user_name;

	BitmapXCreator mBitmapXCreator;
	BaseFragment showingFragment;
	BackEventManager mBackEventManager;

	private void refreshHeadIcon() {
		// Loads the user's photo as a circular bitmap under Utils.IMAGE_PATH, with a file name
		// derived from the photo URL. The header icon is set only when a bitmap comes back; a null
		// result is just logged.
		mBitmapXCreator.createBitmap(App.getApp().getUserSession().getUserInfo().getPhoto(), Utils.IMAGE_PATH,
				BitmapUtils.getBitmapFilenameByURL(App.getApp().getUserSession().getUserInfo().getPhoto()),
				BitmapType.CIRCLE, new BitmapXCreatorCallback() {
					@Override
					public void onGetBitmap(BitmapFile bitmapFile) {
						if (bitmapFile != null) {
							img_head_icon.setImageBitmap(bitmapFile.getBitmap());
						} else {
							ILog.i("头像下载失败");
						}
					}
				}, false);
	}

	private void initMenuData() {
		mBitmapXCreator = new BitmapXCreator(false);
		refreshHeadIcon();
		tv_user_name.setText(App.getApp().getUserSession().getUserInfo().getUname());
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_main;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public void onHomepageMenuClick(HomepageMenuItem item, int positipon) {
		switch (positipon) {
		case 0:
			showDemandSquareFragment();
			break;
		case 1:
			showMyBiddingFragment();
			break;
		case 2:
			showUserInfoFragment();
			break;
		case 3:
			showAboutIHandjiaFragment();
			break;
		default:
			break;
		}
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getSlidingMenu().showContent(true);

			}
		}, 200);

	}

	private void changeFragment(BaseFragment fragment) {

		// Nothing happens when the requested fragment is already the one showing.
		if (fragment != showingFragment) {

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// 遍历所有已加到框架的Fragment，如果是新Fragment，则判断是否已被加入,
			// 没有则add
			// 如果是旧Fragment,则hide
			Iterator<Class<? extends BaseModePreFragment>> iter = fragments.keySet().iterator();
			while (iter.hasNext()) {

				Class<? extends BaseModePreFragment> per = iter.next();
				BaseModePreFragment perFragment = fragments.get(per);
				// Fragments are matched by class, and the cache holds one instance per class, so
				// perFragment is the requested fragment itself. Example: with demand square added
				// and my bidding new, switching to my bidding hides demand square and adds my
				// bidding to base_frame in one transaction.
				if (fragment.getClass() == perFragment.getClass()) {
					if (fragment.isAdded()) {
						transaction.show(perFragment);
					} else {
						transaction.add(R.id.base_frame, perFragment);
					}
				} else {
					transaction.hide(perFragment);
				}

			}

			transaction.commitAllowingStateLoss();
			showingFragment = fragment;
		}
	}

	private void showDemandSquareFragment() {
		DemandSquareFragment mDemandSquareFragment = (DemandSquareFragment) fragments.get(DemandSquareFragment.class);
		if (mDemandSquareFragment == null) {
			mDemandSquareFragment = new DemandSquareFragment();
			fragments.put(DemandSquareFragment.class, mDemandSquareFragment);
		}
		changeFragment(mDemandSquareFragment);
	}

	private void showMyBiddingFragment() {
		MyBiddingFragment mMyBiddingFragment = (MyBiddingFragment) fragments.get(MyBiddingFragment.class);
		if (mMyBiddingFragment == null) {
			mMyBiddingFragment = new MyBiddingFragment();
			fragments.put(MyBiddingFragment.class, mMyBiddingFragment);
		}
		changeFragment(mMyBiddingFragment);
	}

	private void showUserInfoFragment() {
		UserInfoFragment mUserInfoFragment = (UserInfoFragment) fragments.get(UserInfoFragment.class);
		if (mUserInfoFragment == null) {
			mUserInfoFragment = new UserInfoFragment();
			fragments.put(UserInfoFragment.class, mUserInfoFragment);
		}
		changeFragment(mUserInfoFragment);
	}

	private void showAboutIHandjiaFragment() {
		AboutIHandjiaFragment mAboutIHandjiaFragment = (AboutIHandjiaFragment) fragments
				.get(AboutIHandjiaFragment.class);
		if (mAboutIHandjiaFragment == null) {
			mAboutIHandjiaFragment = new AboutIHandjiaFragment();
			fragments.put(AboutIHandjiaFragment.class, mAboutIHandjiaFragment);
		}
		changeFragment(mAboutIHandjiaFragment);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a first back press, handlers run in order and stop at the first that returns true:
		// the rapid-repeat filter, closing an open menu, hiding the city picker, then the shown
		// fragment's handler. The press is consumed in every case, so it never reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (	mBackEventManager.interceptKeyBackEvent() ||
					mBackEventManager.closeMenu() ||
					mBackEventManager.hideCityPickView() ||
					!showingFragment.onKeyBackPress()) {
				
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class BackEventManager {

		private static final long BACK_INTERCEPT_INERNAL_MILLIS = 100L;
		private boolean mIsExits;
		private long lastClickMillis;

		/**
		 * returns true, if intercept key back event
		 */
		private boolean interceptKeyBackEvent() {
			// The first press only records its time. While mIsExits is false, a later press within
			// 100 ms of the recorded time is swallowed and the time is kept; any other press
			// records its own time. Example: presses at 1000, 1050 and 1120 ms are passed,
			// swallowed (50 < 100), then passed (120 since 1000).
			long currentMillis = System.currentTimeMillis();
			if (lastClickMillis == 0L) {
				lastClickMillis = currentMillis;
			} else {
				if (currentMillis - lastClickMillis < BACK_INTERCEPT_INERNAL_MILLIS && !mIsExits) {
					return true;
				}
				lastClickMillis = currentMillis;
			}
			return false;
		}

		/**
		 * returns true, if sliding menu is opened. close menu first.
		 */
		private boolean closeMenu() {
			if (getSlidingMenu().isMenuOpen()) {
				getSlidingMenu().showContent();
				return true;
			}
			return false;
		}

		/**
		 * returns true, if hided
		 */
		private boolean hideCityPickView() {
			return hidePickCityFragment();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start reloads the header avatar from the session's current photo URL. If the user
		// info page exists, its avatar is reloaded as well.
		refreshHeadIcon();
		UserInfoFragment userInfo = (UserInfoFragment) fragments.get(UserInfoFragment.class);
		if (userInfo != null) {
			userInfo.refreshHeadIcon();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("update_userinfo", false)) {
			updateUserInfo(true);
		}
		if (ACTION_REFRESH_DEMAND_SQUARE.equals(intent.getAction()) && showingFragment != null
				&& showingFragment instanceof DemandSquareFragment) {
			((DemandSquareFragment) showingFragment).reLoadFromIndex0(true);
		}
	}

	public void updateUserInfo(boolean showprogress) {
		// Registering before the request lets the begin and end callbacks reach this activity;
		// onUpdateUserInfoTransEnd unregisters it.
		App.getApp().getAppHttpAction().regUpdateUserInfoCallback(MainActivity.this);
		App.getApp().getAppHttpAction()
				.updateUserInfo(App.getApp().getUserSession().getUserInfo().getUid(), showprogress);
	}

	@Override
	public void onUpdateUserInfoTransBegin(boolean showprogress) {
		if (showprogress) {
			showProgressDialog("正在刷新用户数据，请稍候...");
		}
	}

	@Override
	public void onUpdateUserInfoTransEnd(boolean success, String message, boolean showprogress) {
		App.getApp().getAppHttpAction().unRegUpdateUserInfoCallback(MainActivity.this);
		if (showprogress) {
			hideProgressDialog();
		}
		// On success, only a user info page that already exists is refreshed; on failure, the
		// message is shown as a toast.
		if (success) {
			UserInfoFragment userInfo = (UserInfoFragment) fragments.get(UserInfoFragment.class);
			if (userInfo != null) {
				userInfo.refreshPage();
			}
		} else {
			showToast(message);
		}
	}
}
