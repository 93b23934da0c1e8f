/*
 * Follows the app from launch through login into the main screen, the sliding menu, the back key
 * and logging out. Each test starts the splash through the base class and follows the activity it
 * starts. session() is the app's live UserSession, while savedUser() builds a new one to read what
 * has been written to the preferences. Because that write happens in the background, the tests
 * wait on it. squareLoaded lets the demand square finish its first load inside the test.
 */
package com.garneno.ihangjia.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garneno.ihangjia.AppTestBase;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.view.common.FootViewListview;
import com.garneno.ihangjia.data.domain.UserInfo;
import com.garneno.ihangjia.data.domain.UserSession;
import com.garneno.ihangjia.ui.login.LoginActivity;
import com.garneno.ihangjia.utils.common.JsonUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, login, user-info refresh, main screen and menu, log out. This package is
 * instrumented so that the back key's 100 ms guard (System.currentTimeMillis) runs on the same
 * clock as idleFor.
 */
@Config(instrumentedPackages = "com.garneno.ihangjia.ui.main")
public class StartLoginMainJobsTest extends AppTestBase {

	private static UserSession session() {
		return App.getApp().getUserSession();
	}

	/** The user as saved in the preferences (UserSession saves in the background). */
	private static UserInfo savedUser() {
		// A new UserSession reads back from the preferences, so it sees only what has already been
		// written.
		return new UserSession().getUserInfo();
	}

	@Test
	public void startOpensLoginWithoutSavedUserAndMainRefreshingASavedOne() {
		Activity splash = launch();
		// With no saved user the splash finishes and opens the login.
		assertTrue(splash.isFinishing());
		startedFrom(splash, LoginActivity.class);

		// A user saved by an earlier run, whose name has since changed on the server.
		session().setUserInfo(JsonUtil.objectFromJson("{\"uid\":\"1001\",\"uname\":\"旧名\"}", UserInfo.class));
		// With a saved user the splash goes straight to MainActivity and asks it to refresh the
		// user info.
		splash = launch();
		Intent next = shadowOf(splash).peekNextStartedActivity();
		assertTrue(next.getBooleanExtra("refresh_userinfo", false));
		MainActivity main = startedFrom(splash, MainActivity.class);
		// The saved name shows first. The refreshed name and phone from the server are then saved.
		assertEquals("旧名", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		waitFor(() -> savedUser() != null && "张师傅".equals(savedUser().getUname()));
		assertEquals("13800000000", savedUser().getPhone());
		idleFor(600);
		squareLoaded(main);
	}

	@Test
	public void loginSavesUserBindsPushTokenAndShowsUserInMenu() {
		MainActivity main = loginFromStart();
		squareLoaded(main);
		waitFor(() -> savedUser() != null);
		assertEquals("1001", savedUser().getUid());
		// The device's push registration ID is bound to uid 1001 on the server.
		assertEquals(JPushInterface.getRegistrationID(app()), server.getToken("1001"));
		assertEquals("张师傅", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		ImageView head = (ImageView) main.findViewById(R.id.img_head_icon);
		// The head icon is downloaded asynchronously, so the test waits for a bitmap.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsServerMessage() {
		LoginActivity login = startedFrom(launch(), LoginActivity.class);
		((EditText) login.findViewById(R.id.email_et)).setText(USER);
		login.findViewById(R.id.login_btn).performClick();
		// An empty password is refused locally with a toast.
		waitForToast("请完善登陆信息!");

		((EditText) login.findViewById(R.id.pwd_et)).setText("wrong");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password shows the server's message, and nothing is started or saved.
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(session().getUserInfo());
	}

	@Test
	public void menuItemsSwitchPagesAndEachPageBackButtonOpensTheMenu() {
		MainActivity main = loginFromStart();
		squareLoaded(main);
		ViewGroup items = (ViewGroup) main.findViewById(R.id.menu_group);
		// order visits the square, my bids, my profile and about, then the square again. titles[i]
		// is the page heading expected at step i.
		String[] titles = { "需求广场 ▼", "我的竞标", "我的资料", "关于", "需求广场 ▼" };
		int[] order = { 0, 1, 2, 3, 0 };
		for (int i = 0; i < order.length; i++) {
			// Step 0 checks the page shown after login without clicking anything.
			if (i > 0) {
				items.getChildAt(order[i]).findViewById(R.id.item_root).performClick();
				idleFor(600);
			}
			// Choosing a menu item closes the menu and shows only that page.
			assertFalse(main.getSlidingMenu().isMenuOpen());
			View page = shownPage(main);
			assertEquals(titles[i], texts(page).get(0));
			waitFor(() -> !texts(page).contains("加载中...")); // a page's first load ends in the test
			// Every page's back button reopens the menu.
			tap(page.findViewById(R.id.btn_back_bidding_square));
			assertTrue(main.getSlidingMenu().isMenuOpen());
		}
	}

	@Test
	public void backClosesOpenMenuFirstThenTwiceWithin5sFinishes() {
		MainActivity main = loginFromStart();
		squareLoaded(main);
		main.getSlidingMenu().showMenu();
		idleFor(500);
		// While the menu is open, back only closes the menu: nothing finishes and no exit warning
		// appears.
		back(main);
		assertFalse(main.getSlidingMenu().isMenuOpen());
		assertFalse(main.isFinishing());
		assertFalse("再按一次退出程序".equals(ShadowToast.getTextOfLatestToast()));

		back(main);
		// The first back with the menu closed only warns.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After more than 5 s the next press counts as a first press again.
		idleFor(5100);
		back(main);
		assertFalse("a press after 5 s only warns again", main.isFinishing());
		back(main);
		// A second press within 5 s finishes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void logoutClearsUserAndOpensLoginAlsoOnNextStart() {
		MainActivity main = loginFromStart();
		squareLoaded(main);
		((ViewGroup) main.findViewById(R.id.menu_group)).getChildAt(3).findViewById(R.id.item_root).performClick();
		idleFor(600);
		// The logout button is on the 关于 page, which is menu item 3.
		main.findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);

		waitFor(() -> savedUser() == null); // saved in the background
		// Logging out finishes the main screen and opens the login.
		assertTrue(main.isFinishing());
		startedFrom(main, LoginActivity.class);
		// A fresh launch also goes to the login, because the saved user is gone.
		startedFrom(launch(), LoginActivity.class);
	}

	/** The one page of base_frame that is not hidden. */
	private static View shownPage(MainActivity main) {
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.base_frame);
		View shown = null;
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
				// Fails if more than one child of base_frame is visible.
				assertNull("one page shown", shown);
				shown = frame.getChildAt(i);
			}
		}
		return shown;
	}

	/** Lets the demand square load its first page, so none of its background work outlives the test. */
	private void squareLoaded(MainActivity main) {
		FootViewListview list = (FootViewListview) main.findViewById(R.id.listView);
		// The square counts as loaded once it is idle and either its page counter has moved past 1
		// or the list is complete, for example with an empty first page.
		waitFor(() -> !list.isLoading() && (list.getCurrentIndex() > 1 || list.isCompeleted()));
	}

	private void back(MainActivity main) {
		// Only ACTION_DOWN is dispatched. The 200 ms idle goes past the 100 ms guard named in the
		// class comment, so the next press is not swallowed.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleFor(200);
	}
}
