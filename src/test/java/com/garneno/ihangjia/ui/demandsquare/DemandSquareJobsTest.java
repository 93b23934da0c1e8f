/*
 * Drives the demand square from the app's launch through Robolectric: each test logs in, finds the
 * square's pull-to-refresh list inside base_frame, and waits on its rows, footer, dialogs and
 * toasts. The private helpers read the list through its adapter, not through the laid-out
 * children. rows asks for a fresh view at every position between the headers and footers, tapRow
 * clicks by full adapter position, and footer scans back from the end for the load-more view. The
 * quote tests go from the square to DemandDetailActivity to DemandBaojiaActivity through quoteOn.
 * myBids asks the server directly to confirm what a quote stored.
 */
package com.garneno.ihangjia.ui.demandsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.ihangjia.AppTestBase;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.handler.HttpHandler;
import com.garneno.ihangjia.component.view.common.FootViewListview;
import com.garneno.ihangjia.component.view.common.MyLetterListView;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.response.BiddingListResponse;
import com.garneno.ihangjia.ui.login.LoginActivity;
import com.garneno.ihangjia.ui.main.MainActivity;
import com.garneno.ihangjia.utils.common.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The demand square, the city picker, a demand's detail and the quote, from the app's start. */
public class DemandSquareJobsTest extends AppTestBase {

	// ---- demand square ----

	@Test
	public void squareShowsTheLocatedCitysDemandsTenAPageAndKeepsTheCityList() {
		MainActivity main = loginFromStart();
		FootViewListview list = square(main);
		// Ten rows is one page. Waiting for isLoading to clear as well keeps the footer checks
		// below from reading a load that has not finished.
		waitFor(() -> rows(list).size() == 10 && !list.isLoading());
		assertEquals("[日常保洁, 新需求, 到岗时间：2014-05-01 09:00, 所在区域：朝阳区, 2014-04-28 08:00]", rows(list).get(0));
		// The city list stored during this first start is what the second start further down
		// relies on.
		assertTrue(App.getApp().getCityManager().existHotCityList());
		// After a page only the load-more button shows.
		View foot = footer(list);
		assertEquals(View.VISIBLE, foot.findViewById(R.id.btn_load_more).getVisibility());
		assertEquals(View.GONE, foot.findViewById(R.id.progress).getVisibility());
		// An idle footer with more pages to come has an empty notice.
		assertEquals("", ((TextView) foot.findViewById(R.id.notice)).getText().toString());

		foot.findViewById(R.id.btn_load_more).performClick();
		// The notice changes on the click itself, before any reply, so it is checked without
		// waiting.
		assertEquals("加载中...", ((TextView) foot.findViewById(R.id.notice)).getText().toString());
		waitFor(() -> rows(list).size() == 20 && !list.isLoading());
		assertEquals(View.GONE, foot.findViewById(R.id.progress).getVisibility());
		foot.findViewById(R.id.btn_load_more).performClick();
		// The third page holds only 3 demands (23 in all), fewer than ten. That marks the list
		// complete, so the notice reads 加载完毕 and the button hides.
		waitFor(() -> rows(list).size() == 23 && !list.isLoading());
		assertEquals("加载完毕", ((TextView) foot.findViewById(R.id.notice)).getText().toString());
		assertEquals(View.GONE, foot.findViewById(R.id.btn_load_more).getVisibility());

		// Pull to refresh starts again from page 1.
		pull(list);
		// isRefreshing must clear too. Ten rows, rather than 23, shows that the page count
		// restarted.
		waitFor(() -> rows(list).size() == 10 && !list.isLoading() && !list.isRefreshing());
		// After the refresh the list no longer counts as complete, so load-more is offered again.
		assertEquals(View.VISIBLE, foot.findViewById(R.id.btn_load_more).getVisibility());

		// A second start uses the stored city list: no city list request, straight to the demands.
		int before = ShadowDialog.getShownDialogs().size();
		MainActivity again = startedFrom(launch(), MainActivity.class);
		// Gives the second start's screens time to run before the demand rows are polled.
		idleFor(600);
		waitFor(() -> rows(square(again)).size() == 10 && !square(again).isLoading());
		List<String> asked = new ArrayList<String>();
		// Only dialogs shown since `before` are examined. Each ProgressDialog's message is kept,
		// so the city-list message being absent shows that no city list was requested.
		for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
			if (d instanceof ProgressDialog) {
				asked.add(String.valueOf(shadowOf((ProgressDialog) d).getMessage()));
			}
		}
		// The collected messages serve as the failure text, so a failure lists which loading
		// dialogs did appear.
		assertFalse(asked.toString(), asked.contains("正在加载城市列表，请稍候..."));
	}

	@Test
	public void squareWaitsForTheFirstFixAndThenLoads() {
		// No usable fix yet: the location keeps asking every second.
		System.setProperty("baidu.location.latitude", "0");
		// The location is read from these system properties. 0,0 is the "no usable fix" case named
		// above.
		System.setProperty("baidu.location.longitude", "0");
		MainActivity main = loginFromStart();
		// Matches only a ProgressDialog that is still showing with the waiting-for-location
		// message.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()
				&& "正在等待定位，请稍候...".equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())));
		System.setProperty("baidu.location.latitude", "39.9");
		System.setProperty("baidu.location.longitude", "116.4");
		// One second covers one retry, so the next request reads the new coordinates.
		idleFor(1000);
		waitFor(() -> rows(square(main)).size() == 10);
		// The waiting dialog is dismissed once the first page arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aLocatedCityOutsideTheListIsReported() {
		// A city name that is not in the server's city list.
		System.setProperty("baidu.location.city", "拉萨市");
		MainActivity main = loginFromStart();
		// ProgressDialog is itself an AlertDialog, so loading dialogs are excluded to reach the
		// error alert.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("当前定位的城市不在城市列表中!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No demands are requested for a city that is not in the list.
		assertTrue(rows(square(main)).isEmpty());
	}

	@Test
	public void aFullDemandIsNotOpened() {
		MainActivity main = loginFromStart();
		FootViewListview list = square(main);
		waitFor(() -> rows(list).size() == 10 && !list.isLoading());
		assertTrue(rows(list).get(5).startsWith("[管道疏通, 新需求")); // 106, 已满标
		tapRow(list, 5);
		// A full demand starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		// Unlike an opened demand, whose row turns 已查看, the full one keeps 新需求.
		assertTrue(rows(list).get(5).startsWith("[管道疏通, 新需求"));
	}

	// ---- city picker ----

	@Test
	public void cityPickerPicksBySearchLetterAndHotCity() {
		MainActivity main = loginFromStart();
		FootViewListview list = square(main);
		waitFor(() -> rows(list).size() == 10 && !list.isLoading());

		// Search by name, then by pinyin, and tap the city the list jumps to.
		View picker = openPicker(main);
		ExpandableListView cities = (ExpandableListView) picker.findViewById(R.id.listView);
		((EditText) picker.findViewById(R.id.et_city)).setText("南京");
		// Lets the filter run on the new text before the list is read.
		idleFor(100);
		assertEquals("[南京]", texts(cities.getChildAt(0)).toString());
		((EditText) picker.findViewById(R.id.et_city)).setText("shanghai");
		idleFor(100);
		assertEquals("[上海]", texts(cities.getChildAt(0)).toString());
		// getChildAt(0) is the view at the first visible position, so that position goes with it
		// to the click.
		cities.performItemClick(cities.getChildAt(0), cities.getFirstVisiblePosition(), 0);
		idleFor(500);
		// Picking a city empties screen_fragments_layout and hides the intercept layer, which
		// closes the picker.
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.screen_fragments_layout)).getChildCount());
		assertEquals(View.GONE, main.findViewById(R.id.intercept_screen__layout).getVisibility());
		// Shanghai has 4 demands, less than a page, and they load for the picked city.
		waitFor(() -> rows(list).size() == 4 && !list.isLoading());
		assertTrue(rows(list).get(0).contains("所在区域：浦东新区"));

		// The letter index jumps to G; its first city, 广州, has no demands.
		picker = openPicker(main);
		cities = (ExpandableListView) picker.findViewById(R.id.listView);
		MyLetterListView letters = (MyLetterListView) picker.findViewById(R.id.alpha_indexer);
		// The letter strip is split into 27 equal slots, and 6.5 slots down is the middle of slot
		// 6 counting from 0. For example, a 540 px strip gives 20 px a slot, so y = 130.
		float g = letters.getHeight() / 27f * 6.5f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap on that letter.
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, g, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, g, 0));
		idleFor(100);
		// The first visible child is G's group header.
		assertEquals("[G]", texts(cities.getChildAt(0)).toString());
		// Child 1, one position below the header, is G's first city.
		cities.performItemClick(cities.getChildAt(1), cities.getFirstVisiblePosition() + 1, 0);
		// An empty result is announced by this toast, and the list is left with no rows.
		waitForToast("需求列表为空");
		waitFor(() -> !list.isLoading());
		assertTrue(rows(list).isEmpty());

		// A hot city in the list's header.
		picker = openPicker(main);
		GridView hot = (GridView) picker.findViewById(R.id.gridview);
		// The hot cities sit in a GridView in the picker's header.
		assertEquals("[北京, 上海, 广州, 深圳]", texts(hot).toString());
		// The click goes to the button inside the grid cell, not to the cell itself.
		hot.getChildAt(0).findViewById(R.id.btn_hot_city).performClick();
		waitFor(() -> rows(list).size() == 10 && !list.isLoading());
		assertTrue(rows(list).get(0).contains("所在区域：朝阳区"));
	}

	// ---- demand detail ----

	@Test
	public void aDemandOpensWithItsDetails() {
		MainActivity main = loginFromStart();
		FootViewListview list = square(main);
		waitFor(() -> rows(list).size() == 10 && !list.isLoading());
		tapRow(list, 0);
		// The tap marks the row 已查看 before the detail screen is checked.
		assertTrue(rows(list).get(0).startsWith("[日常保洁, 已查看"));
		DemandDetailActivity detail = startedFrom(main, DemandDetailActivity.class);
		idleFor(400);
		// The detail loads its data after it starts; the customer's name appearing shows the load
		// has ended.
		waitFor(() -> "王女士".equals(text(detail, R.id.tv_name)));
		assertEquals("日常保洁", text(detail, R.id.tv_title));
		assertEquals("10行家币", text(detail, R.id.tv_coin));
		assertEquals("2014-05-01", text(detail, R.id.tv_start_date));
		assertEquals("100-200元", text(detail, R.id.tv_price));
		assertEquals("北京市朝阳区建国路1号", text(detail, R.id.tv_addr));
		assertEquals("请准时到达", text(detail, R.id.tv_remark));
		// The demand's parameters are flattened as label and value pairs in layout order.
		assertEquals("[面积:, 60平米, 自带工具:, 是]", texts(detail.findViewById(R.id.linearVerticalView)).toString());
	}

	@Test
	public void emptyDetailsAreHiddenOrSaySo() {
		MainActivity main = loginFromStart();
		FootViewListview list = square(main);
		waitFor(() -> rows(list).size() == 10 && !list.isLoading());
		// Row 18 is on the second page, so that page is loaded first.
		footer(list).findViewById(R.id.btn_load_more).performClick();
		waitFor(() -> rows(list).size() == 20 && !list.isLoading());
		tapRow(list, 18); // 119: no budget, no remark
		DemandDetailActivity detail = startedFrom(main, DemandDetailActivity.class);
		idleFor(400);
		waitFor(() -> "赵女士".equals(text(detail, R.id.tv_name)));
		// With no budget the whole price block is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_price).getVisibility());
		// The address block stays visible.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_addr).getVisibility());
		// An empty remark is shown as 无备注 instead of being hidden.
		assertEquals("无备注", text(detail, R.id.tv_remark));
	}

	// ---- quote ----

	@Test
	public void aQuoteIsSentAndTheSquareReloads() {
		// The controller is kept so the back intent can later reach this same MainActivity.
		ActivityController<MainActivity> controller = mainFromStart();
		MainActivity main = controller.get();
		FootViewListview list = square(main);
		DemandBaojiaActivity quote = quoteOn(main, 1, "李先生"); // 102, 居民搬家
		// The units offered come from the demand's type.
		assertEquals("[元/次, 元/车, 面议]", units(quote).toString());
		assertEquals("留言给李先生", text(quote, R.id.tv_remark_to));

		pickUnit(quote, "面议");
		// The negotiable unit needs no price, so the price input hides.
		assertEquals(View.GONE, quote.findViewById(R.id.layout_price_input).getVisibility());
		pickUnit(quote, "元/次");
		assertEquals("元/次", text(quote, R.id.tv_time_unit));
		assertEquals(View.VISIBLE, quote.findViewById(R.id.layout_price_input).getVisibility());
		quote.findViewById(R.id.btn_commit).performClick();
		// With a priced unit and no price, an alert refuses the quote before any request is sent.
		assertEquals("请输入价格", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) quote.findViewById(R.id.et_price)).setText("80");
		((EditText) quote.findViewById(R.id.et_remark)).setText("明天上午可到");
		quote.findViewById(R.id.btn_commit).performClick();
		waitForToast("报价成功");
		// A successful quote finishes the quote screen and starts MainActivity with CLEAR_TOP.
		assertTrue(quote.isFinishing());
		Intent back = shadowOf(quote).getNextStartedActivity();
		// Resolving the intent through the package manager names the activity it would open.
		assertEquals(MainActivity.class.getName(), app().getPackageManager().resolveActivity(back, 0).activityInfo.name);
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// newIntent delivers the intent to the kept MainActivity, where onNewIntent runs.
		controller.newIntent(back);
		// The square is cleared at once and then reloads its first page.
		assertTrue(rows(list).isEmpty());
		waitFor(() -> rows(list).size() == 10 && !list.isLoading());
		// The server's own bid list confirms that demand 102 now carries an open bid.
		BiddingListResponse mine = myBids();
		assertEquals("102", mine.getBid_list().get(0).getBid_id());
		assertEquals("招标中", mine.getBid_list().get(0).getStatus());
	}

	@Test
	public void aQuoteNeedsAUnitButANegotiableOneNoPrice() {
		MainActivity main = loginFromStart();
		DemandBaojiaActivity quote = quoteOn(main, 3, "陈先生"); // 104, 深度保洁
		quote.findViewById(R.id.btn_commit).performClick();
		// With no unit picked, the alert asks for one first.
		assertEquals("请选择价格单位", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pickUnit(quote, "面议");
		// The negotiable unit is sent with no price and is accepted.
		quote.findViewById(R.id.btn_commit).performClick();
		waitForToast("报价成功");
		assertEquals("104", myBids().getBid_list().get(0).getBid_id());
	}

	@Test
	public void aRefusedQuoteStaysOnTheQuoteScreen() {
		MainActivity main = loginFromStart();
		DemandBaojiaActivity quote = quoteOn(main, 0, "王女士"); // 101, already quoted by this user
		pickUnit(quote, "元/小时");
		((EditText) quote.findViewById(R.id.et_price)).setText("60");
		quote.findViewById(R.id.btn_commit).performClick();
		// The server refuses the quote; the screen stays open and starts nothing.
		waitForToast("报价错误，请重试");
		assertFalse(quote.isFinishing());
		assertNull(shadowOf(quote).getNextStartedActivity());
	}

	private View openPicker(MainActivity main) {
		// Tapping the square's title opens the city picker into screen_fragments_layout.
		main.findViewById(R.id.base_frame).findViewById(R.id.tv_title).performClick();
		idleFor(500);
		return main.findViewById(R.id.screen_fragments_layout);
	}

	// ---- helpers ----

	/** As loginFromStart, keeping the main screen's controller so that an intent can reach onNewIntent. */
	private ActivityController<MainActivity> mainFromStart() {
		// Unlike loginFromStart, this builds MainActivity itself from the intent the login
		// started, so the caller holds its controller.
		LoginActivity login = startedFrom(launch(), LoginActivity.class);
		((EditText) login.findViewById(R.id.email_et)).setText(USER);
		((EditText) login.findViewById(R.id.pwd_et)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		// Waits until the login has started its next activity.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// setup takes the activity through create, start and resume.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		idleFor(600);
		return c;
	}

	/** From the square, the quote screen of a row's demand, its units loaded. */
	private DemandBaojiaActivity quoteOn(MainActivity main, int row, String customer) {
		FootViewListview list = square(main);
		waitFor(() -> rows(list).size() == 10 && !list.isLoading());
		tapRow(list, row);
		DemandDetailActivity detail = startedFrom(main, DemandDetailActivity.class);
		idleFor(400);
		// The customer's name is used to confirm that the detail loaded the demand of the tapped
		// row.
		waitFor(() -> customer.equals(text(detail, R.id.tv_name)));
		detail.findViewById(R.id.btn_commit).performClick();
		DemandBaojiaActivity quote = startedFrom(detail, DemandBaojiaActivity.class);
		// The units arrive asynchronously; the quote screen is returned only once there are some.
		waitFor(() -> !units(quote).isEmpty());
		return quote;
	}

	/** My bids as the server has them (bid/bid_list). */
	private BiddingListResponse myBids() {
		// The one-slot array lets the anonymous handler hand back the reply. Page 1 of 10 rows is
		// asked for the logged-in uid.
		String[] reply = new String[1];
		HttpRequest.getInstance().getMyBiddingList(1, 10, App.getApp().getUserSession().getUserInfo().getUid(),
				new HttpHandler(Looper.getMainLooper()) {
					@Override
					public void onHttpResponse(int cmd, String json) {
						reply[0] = json;
					}
				});
		waitFor(() -> reply[0] != null);
		return JsonUtil.objectFromJson(reply[0], BiddingListResponse.class);
	}

	private static FootViewListview square(MainActivity main) {
		// The square's list is looked up inside base_frame, where the demand square page lives.
		return (FootViewListview) main.findViewById(R.id.base_frame).findViewById(R.id.listView);
	}

	/** The texts of each demand row, as the list draws it. */
	private static List<String> rows(FootViewListview list) {
		ListView inner = list.getRefreshableView();
		List<String> out = new ArrayList<String>();
		// Before the first reply no adapter is set, and the result is an empty list.
		if (inner.getAdapter() != null) {
			// Header and footer positions are skipped. Each row is built fresh with a null
			// convertView, so rows off screen are read as well.
			for (int i = inner.getHeaderViewsCount(); i < inner.getCount() - inner.getFooterViewsCount(); i++) {
				out.add(texts(inner.getAdapter().getView(i, null, inner)).toString());
			}
		}
		return out;
	}

	private static void tapRow(FootViewListview list, int row) {
		ListView inner = list.getRefreshableView();
		// performItemClick takes the full adapter position, so the header count is added to the
		// row index.
		int position = inner.getHeaderViewsCount() + row;
		inner.performItemClick(inner.getAdapter().getView(position, null, inner), position, 0);
	}

	/** The footer holding btn_load_more. */
	private static View footer(FootViewListview list) {
		ListView inner = list.getRefreshableView();
		// The scan runs back from the last position and stops at the first view holding
		// btn_load_more; the list must have such a footer.
		for (int i = inner.getCount() - 1;; i--) {
			View v = inner.getAdapter().getView(i, null, inner);
			if (v.findViewById(R.id.btn_load_more) != null) {
				return v;
			}
		}
	}
}
