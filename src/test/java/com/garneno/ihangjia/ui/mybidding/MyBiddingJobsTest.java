/*
 * Exercises the my-bids section from a logged-in main screen. openMyBids clicks the second
 * HomepageMenuItem and takes the MyBiddingFragment from base_frame, then reads its listViews and
 * adapters directly. Tab 0 holds all bids, tab 1 the open ones, tab 2 the won ones and tab 3 the
 * lost ones, as the assertions show. openDetail taps a named row and waits for
 * MyBiddingDetailActivity's data. From there, ModifyPriceActivity and ChatActivity are built from
 * the intents the detail started, and their results are fed back with receiveResult. call and
 * fetch reach the server over HTTP to place quotes as another client would, or to download stored
 * photos.
 */
package com.garneno.ihangjia.ui.mybidding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.ihangjia.AppTestBase;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.component.view.common.FootViewListview;
import com.garneno.ihangjia.component.view.common.HomepageMenuItem;
import com.garneno.ihangjia.data.domain.BiddingListBean;
import com.garneno.ihangjia.ui.common.BigImageActivity;
import com.garneno.ihangjia.ui.main.MainActivity;
import com.garneno.ihangjia.utils.bitmap.BitmapCache;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.bitmap.BitmapType;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** My bids, a bid's detail, changing my price, the chat and the big image. */
public class MyBiddingJobsTest extends AppTestBase {

	/** From the start: the menu's second item, four tabs over my quotes, pull to refresh, load more. */
	@Test
	public void myBids_tabsBadgesRefreshAndLoadMore() throws Exception {
		MainActivity main = loginFromStart();
		MyBiddingFragment bids = openMyBids(main);
		List<FootViewListview> lists = bids.listViews;
		// newest quote first; 101 has two unread replies
		assertEquals(List.of("家电维修|未中标", "管道疏通|已中标", "家电维修|招标中", "日常保洁|新回复"), rows(lists.get(0)));
		assertEquals(List.of("家电维修|招标中", "日常保洁|新回复"), rows(lists.get(1)));
		assertEquals(List.of("管道疏通|已中标"), rows(lists.get(2)));
		assertEquals(List.of("家电维修|未中标"), rows(lists.get(3)));
		// tv_nav_3 selects pager page 2. The current tab's nav is disabled and the others stay
		// enabled.
		main.findViewById(R.id.tv_nav_3).performClick();
		idleFor(500);
		ViewPager pager = main.findViewById(R.id.viewpager);
		assertEquals(2, pager.getCurrentItem());
		assertFalse(main.findViewById(R.id.tv_nav_3).isEnabled());
		assertTrue(main.findViewById(R.id.tv_nav_1).isEnabled());

		// eight more quotes from elsewhere: a pull reloads page 1 (10 rows), load more adds page 2
		String[][] more = {{"102", "2"}, {"104", "1"}, {"105", "2"}, {"107", "1"}, {"108", "2"}, {"110", "1"}, {"111", "2"}, {"112", "2"}};
		// Each quote is placed as user 1001 through the server's bid API, bringing the total to
		// 12.
		for (String[] q : more) {
			call("bid", "bid", "uid", "1001", "uname", "张师傅", "bid_id", q[0], "price", "30", "remark", "", "price_unit", q[1]);
		}
		// A pull on one tab reloads the data behind all tabs, which is why adapter 0 is what the
		// test waits on.
		pull(lists.get(2));
		idleFor(1000);
		waitFor(() -> !bids.isLoading && bids.adapters.get(0).getCount() == 10);
		assertEquals("管道疏通|招标中", rows(lists.get(0)).get(0));
		// Page 1 holds the 10 newest: the 8 new quotes plus 2 older ones that are won and lost.
		// The open tab therefore has 8.
		assertEquals(8, rows(lists.get(1)).size());
		lists.get(2).findViewById(R.id.btn_load_more).performClick();
		pull(lists.get(2)); // a pull while page 2 loads is dropped, and page 2's reply ends it
		// Page 2 brings the last 2 of 12. The open tab then grows to 10, with 家电维修 and 日常保洁 added.
		waitFor(() -> !bids.isLoading && bids.adapters.get(0).getCount() == 12);
		assertFalse(lists.get(2).isRefreshing());
		// Index 11 is the oldest bid, 101.
		assertEquals("日常保洁|新回复", rows(lists.get(0)).get(11));
		assertEquals(10, rows(lists.get(1)).size());
		// Page 2 was short, so every tab's footer reports the list as complete.
		assertEquals("加载完毕", ((TextView) lists.get(3).findViewById(R.id.notice)).getText().toString());
	}

	/** A row opens its detail: status, my price, the customer, the demand's rows, a call, the chat. */
	@Test
	public void bidDetail_showsTheBidCallsTheCustomerAndOpensTheChat() throws Exception {
		MainActivity main = loginFromStart();
		// Tab 0's 日常保洁 row is bid 101, which is open.
		MyBiddingDetailActivity detail = openDetail(main, openMyBids(main), 0, "日常保洁");
		assertEquals("日常保洁", text(detail, R.id.tv_title));
		assertEquals("招标中", text(detail, R.id.tv_state));
		// My price is shown from the server's detail as the number followed by its unit.
		assertEquals("50.0元/小时", text(detail, R.id.tv_modify_price));
		assertEquals("王女士", text(detail, R.id.tv_name));
		assertEquals("2014-05-01", text(detail, R.id.tv_start_date));
		assertEquals("100-200元", text(detail, R.id.tv_price));
		assertEquals("北京市朝阳区建国路1号", text(detail, R.id.tv_addr));
		assertEquals("请准时到达", text(detail, R.id.tv_remark));
		assertEquals(List.of("面积:", "60平米", "自带工具:", "是"), texts(detail.findViewById(R.id.linearVerticalView)));

		detail.findViewById(R.id.tv_phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		// The customer's phone is dialled directly with ACTION_CALL.
		assertEquals(Uri.parse("tel:13900000001"), call.getData());

		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_leave_msg).getVisibility());
		detail.findViewById(R.id.btn_leave_msg).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat receives the whole bid as a parcelable, not just its id.
		assertEquals("101", ((BiddingListBean) chat.getParcelableExtra("bidding_bean")).getBid_id());
	}

	/** The chat is offered for a won bid but not for a lost one, whose status turns grey. */
	@Test
	public void bidDetail_leaveMessageOnlyWhileOpenOrWon() throws Exception {
		MainActivity main = loginFromStart();
		MyBiddingFragment bids = openMyBids(main);
		MyBiddingDetailActivity lost = openDetail(main, bids, 3, "家电维修");
		assertEquals("未中标", text(lost, R.id.tv_state));
		// A lost bid's status is drawn in grey, and the chat is not offered.
		assertEquals(Color.parseColor("#aab2bd"), ((TextView) lost.findViewById(R.id.tv_state)).getCurrentTextColor());
		assertEquals(View.GONE, lost.findViewById(R.id.btn_leave_msg).getVisibility());
		MyBiddingDetailActivity won = openDetail(main, bids, 2, "管道疏通");
		assertEquals("已中标", text(won, R.id.tv_state));
		assertEquals(View.VISIBLE, won.findViewById(R.id.btn_leave_msg).getVisibility());
		// A demand without parameters hides the whole parameter block.
		assertEquals(View.GONE, won.findViewById(R.id.layout_params).getVisibility()); // no params
	}

	/** Tapping my price, picking a unit and a new price; the detail shows it and the server keeps it. */
	@Test
	public void modifyPrice_newPriceShownOnTheDetailAndKept() throws Exception {
		MainActivity main = loginFromStart();
		MyBiddingFragment bids = openMyBids(main);
		MyBiddingDetailActivity detail = openDetail(main, bids, 0, "日常保洁");
		detail.findViewById(R.id.tv_modify_price).performClick();
		IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		// The price screen is started for a result with request code 100.
		assertEquals(100, started.requestCode);
		ModifyPriceActivity modify = Robolectric.buildActivity(ModifyPriceActivity.class, started.intent).setup().get();
		// The units load asynchronously; this demand offers three.
		waitFor(() -> units(modify).size() == 3);
		assertEquals(List.of("元/小时", "元/平米", "面议"), units(modify));
		pickUnit(modify, "元/小时");
		assertEquals("元/小时", text(modify, R.id.tv_time_unit));
		((EditText) modify.findViewById(R.id.et_price)).setText("60");
		modify.findViewById(R.id.tv_save).performClick();
		waitForToast("修改成功");
		assertTrue(modify.isFinishing());
		// A saved change returns result code 101.
		assertEquals(101, shadowOf(modify).getResultCode());
		Intent result = shadowOf(modify).getResultIntent();
		// The returned text is unit, then price, then 元, which differs from the detail's own
		// format.
		assertEquals("元/小时60元", result.getStringExtra("price"));

		// Feeding the result back makes the detail show the returned text as it is.
		shadowOf(detail).receiveResult(started.intent, shadowOf(modify).getResultCode(), result);
		assertEquals("元/小时60元", text(detail, R.id.tv_modify_price));
		// the server keeps it: the bid's detail opened again reads it from bid/bid_detail
		assertEquals("60.0元/小时", text(openDetail(main, bids, 0, "日常保洁"), R.id.tv_modify_price));
	}

	/** Changing my price: a unit is required, then a price that parses; 面议 needs none and sends 0. */
	@Test
	public void modifyPrice_inputChecksAndNegotiable() throws Exception {
		MainActivity main = loginFromStart();
		MyBiddingFragment bids = openMyBids(main);
		// Tab 1's 家电维修 row is an open bid, so changes are allowed.
		ModifyPriceActivity modify = openModifyPrice(openDetail(main, bids, 1, "家电维修"));
		modify.findViewById(R.id.tv_save).performClick();
		assertEquals("请选择价格单位", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pickUnit(modify, "元/次");
		modify.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入价格", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) modify.findViewById(R.id.et_price)).setText("1.2.3");
		modify.findViewById(R.id.tv_save).performClick();
		// Text that does not parse as a number is refused with this alert, and the screen stays
		// open.
		assertEquals("仅能输入0-999999数字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(modify.isFinishing());

		pickUnit(modify, "面议");
		assertEquals(View.GONE, modify.findViewById(R.id.layout_price_input).getVisibility());
		modify.findViewById(R.id.tv_save).performClick();
		waitForToast("修改成功");
		assertEquals("面议", shadowOf(modify).getResultIntent().getStringExtra("price")); // not the hidden "1.2.3"
		// Reopening the detail reads 面议 from the server.
		assertEquals("面议", text(openDetail(main, bids, 1, "家电维修"), R.id.tv_modify_price));
	}

	/** Changing my price, error path: the server refuses a change once bidding has ended; nothing is returned. */
	@Test
	public void modifyPrice_refusedAfterTheBiddingEnded() throws Exception {
		MainActivity main = loginFromStart();
		// Tab 2's 管道疏通 row is the won bid, whose bidding has ended.
		ModifyPriceActivity modify = openModifyPrice(openDetail(main, openMyBids(main), 2, "管道疏通"));
		pickUnit(modify, "元/次");
		((EditText) modify.findViewById(R.id.et_price)).setText("90");
		modify.findViewById(R.id.tv_save).performClick();
		waitForToast("修改错误，请重试");
		assertFalse(modify.isFinishing());
		// A refused change sets no result.
		assertNull(shadowOf(modify).getResultIntent());
	}

	/** The conversation, an empty message refused, text with two album photos, the big image. */
	@Test
	public void chat_sendTextWithPhotosAndOpenTheBigImage() throws Exception {
		MainActivity main = loginFromStart();
		MyBiddingDetailActivity detail = openDetail(main, openMyBids(main), 0, "日常保洁");
		detail.findViewById(R.id.btn_leave_msg).performClick();
		// The controller is kept so the chat can be destroyed at the end.
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		ChatActivity chat = controller.get();
		idleFor(400);
		// The conversation loads asynchronously; it holds four messages.
		waitFor(() -> chat.adapter.getCount() == 4);
		assertEquals("王女士", text(chat, R.id.tv_title));
		// Row 0 is a notice line with no name or time.
		assertEquals(List.of("您已成功报价"), texts(chatRow(chat, 0)));
		assertEquals(List.of("王女士", "05-01 10:00", "明天上午可以吗？"), texts(chatRow(chat, 1)));
		// The customer's messages carry the left head icon, and mine carry the right one.
		assertEquals(View.VISIBLE, chatRow(chat, 1).findViewById(R.id.img_head_left).getVisibility());
		View mine = chatRow(chat, 2);
		assertEquals(List.of("张师傅", "05-01 10:05", "可以，这是之前的作品"), texts(mine));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.img_head_right).getVisibility());
		// That message has two photos, so img_2 shows and img_3 is hidden.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.img_2).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.img_3).getVisibility());

		chat.findViewById(R.id.btn_send).performClick();
		// An empty message is refused with a toast.
		waitForToast("内容不能为空");

		chat.findViewById(R.id.layout_gallery).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_choose_gallery).getVisibility());
		byte[] first = pickFromAlbum(chat, Color.RED);
		byte[] second = pickFromAlbum(chat, Color.BLUE);
		// The counter shows how many photos are waiting to be sent.
		assertEquals("2", text(chat, R.id.tv_count_gallery));
		((EditText) chat.findViewById(R.id.et_input)).setText("这是今天的照片");
		chat.findViewById(R.id.btn_send).performClick();
		waitForToast("发送成功");
		// A successful send closes the photo panel and clears the input.
		assertEquals(View.GONE, chat.findViewById(R.id.layout_choose_gallery).getVisibility());
		assertEquals("", text(chat, R.id.et_input));
		// The sent message is appended as row 4.
		waitFor(() -> chat.adapter.getCount() == 5);
		View sent = chatRow(chat, 4);
		assertEquals("这是今天的照片", ((TextView) sent.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("张师傅", ((TextView) sent.findViewById(R.id.tv_name)).getText().toString());

		// its second thumbnail opens the big image on "2/2"; the server stored both photos
		sent.findViewById(R.id.img_2).performClick();
		Intent big = shadowOf(chat).getNextStartedActivity();
		assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
		// defaultIndex is 0-based, so the second thumbnail gives 1.
		assertEquals(1, big.getIntExtra("defaultIndex", -1));
		// The photo URLs travel as one string joined by '|'.
		String[] urls = big.getStringExtra("image_arr").split("\\|");
		assertEquals(2, urls.length);
		// The server stored exactly the bytes the crop step wrote.
		assertArrayEquals(first, fetch(urls[0]));
		assertArrayEquals(second, fetch(urls[1]));
		BigImageActivity bigImage = Robolectric.buildActivity(BigImageActivity.class, big).setup().get();
		// The page label is 1-based: index 1 of 2 reads "2/2".
		assertEquals("2/2", text(bigImage, R.id.tv_page));
		assertEquals(1, ((ViewPager) bigImage.findViewById(R.id.viewpager)).getCurrentItem());
		controller.destroy();
	}

	/** The photo cache is sized in kilobytes and takes an evicted photo again; a photo URL with a query loads each time asked. */
	@Test
	public void chatPhotos_cacheAndDownloadRules() throws Exception {
		// The limit is in kilobytes. Each photo() is 100 × 100 × 4 = 40,000 bytes, so two fit and
		// the third pushes out the oldest.
		BitmapCache cache = new BitmapCache(100);
		cache.addBitmap("a", photo());
		cache.addBitmap("b", photo());
		cache.addBitmap("c", photo()); // three 39 KB photos pass 100 KB: "a" goes
		assertNull(cache.getBitmap("a"));
		BitmapFile again = photo();
		cache.addBitmap("a", again);
		// An evicted key can be added again, and the same object comes back.
		assertSame(again, cache.getBitmap("a"));

		BitmapXCreator creator = new BitmapXCreator(true);
		String url = "http://127.0.0.1:" + server.getPort() + "/files/avatar_1001.jpg?v=2";
		List<BitmapFile> got = new ArrayList<BitmapFile>();
		for (int i = 1; i <= 2; i++) {
			// Each call should fetch the URL with its query again rather than reuse the previous
			// download.
			creator.createBitmap(url, app().getCacheDir().getPath(), "v2.jpg", BitmapType.NORMAL_REC, got::add, true);
			// A copy of i is taken because the lambda needs an effectively final value.
			int n = i;
			waitFor(() -> got.size() == n);
			assertNotNull(got.get(i - 1).getBitmap());
		}
	}

	// ---- steps ----

	private static BitmapFile photo() {
		// 100 × 100 ARGB_8888 is 40,000 bytes of pixels.
		BitmapFile f = new BitmapFile("photo.jpg");
		f.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		return f;
	}

	private MyBiddingFragment openMyBids(MainActivity main) {
		ViewGroup menu = main.findViewById(R.id.menu_group);
		List<View> items = new ArrayList<View>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			// menu_group can hold views other than menu items, so only HomepageMenuItem children
			// are counted; the second is my bids.
			if (menu.getChildAt(i) instanceof HomepageMenuItem) {
				items.add(menu.getChildAt(i));
			}
		}
		items.get(1).findViewById(R.id.item_root).performClick();
		idleFor(600);
		// The my-bids page is the fragment that now fills base_frame.
		MyBiddingFragment bids = (MyBiddingFragment) main.getSupportFragmentManager().findFragmentById(R.id.base_frame);
		waitFor(() -> !bids.isLoading && bids.adapters.get(0).getCount() > 0);
		return bids;
	}

	/** Taps the first row named name in tab, then waits for the started detail to load. */
	private MyBiddingDetailActivity openDetail(MainActivity main, MyBiddingFragment bids, int tab, String name) {
		ListView lv = bids.listViews.get(tab).getRefreshableView();
		int row = 0;
		// A linear search by name; the name must be present, or getItem runs past the end.
		while (!bids.adapters.get(tab).getItem(row).getItem_name().equals(name)) {
			row++;
		}
		// The click needs the full adapter position, so the header count is added.
		int position = lv.getHeaderViewsCount() + row;
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		MyBiddingDetailActivity detail = waitForStart(main, MyBiddingDetailActivity.class);
		idleFor(400);
		// mMyBiddingDetail is set once the detail's request answers.
		waitFor(() -> detail.mMyBiddingDetail != null);
		return detail;
	}

	private ModifyPriceActivity openModifyPrice(MyBiddingDetailActivity detail) {
		detail.findViewById(R.id.tv_modify_price).performClick();
		ModifyPriceActivity modify = Robolectric.buildActivity(ModifyPriceActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		// The price screen is returned only after its units have loaded.
		waitFor(() -> !units(modify).isEmpty());
		return modify;
	}

	/**
	 * Adds one photo as the album and the system crop would: GET_CONTENT answers with an image,
	 * the crop writes its JPEG where it was asked to. Returns the JPEG's bytes.
	 */
	private byte[] pickFromAlbum(ChatActivity chat, int color) throws Exception {
		chat.findViewById(R.id.btn_add_photo).performClick();
		IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/" + color)));
		IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop is started with request code 257 after the album answers.
		assertEquals(257, crop.requestCode);
		Bitmap cropped = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(color);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		cropped.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The crop output file is the one the chat asked for in EXTRA_OUTPUT, and the JPEG is
		// written there.
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
			f.write(jpeg.toByteArray());
		}
		// The crop answers with no data; the chat finds the photo in the output file.
		shadowOf(chat).receiveResult(crop.intent, Activity.RESULT_OK, null);
		return jpeg.toByteArray();
	}

	/** The chat's row for message i, scrolled into view. */
	private View chatRow(ChatActivity chat, int i) {
		// setSelection scrolls the message into view.
		chat.listView.setSelection(i);
		idleFor(100);
		// Children are indexed from the first visible row, so that position is subtracted.
		return chat.listView.getChildAt(i - chat.listView.getFirstVisiblePosition());
	}

	/** Each bid row of a tab as "name|badge". */
	private static List<String> rows(FootViewListview list) {
		ListView lv = list.getRefreshableView();
		List<String> out = new ArrayList<String>();
		// The adapter here is the list's own, whose count includes headers and footers, so both
		// are excluded.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.name)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.tv_state)).getText());
		}
		return out;
	}

	/** Calls the stand-in server's API directly, as another client would. */
	private void call(String app, String act, String... kv) throws Exception {
		// The query starts with app and act, then the key and value pairs. Only the values are
		// URL-encoded as UTF-8.
		StringBuilder q = new StringBuilder(server.apiUrl()).append("app=").append(app).append("&act=").append(act);
		for (int i = 0; i < kv.length; i += 2) {
			q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// The call counts as accepted only when the reply's JSON carries "resultCode":1.
		assertTrue(new String(fetch(q.toString()), "UTF-8").contains("\"resultCode\":1"));
	}

	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			// The whole body is read into memory.
			return in.readAllBytes();
		}
	}
}
