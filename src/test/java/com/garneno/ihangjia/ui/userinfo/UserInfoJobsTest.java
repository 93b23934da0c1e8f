/*
 * Robolectric tests that log in, open the my-info page from the main screen's menu, and drive that
 * page and the screens it starts: the head icon through camera, album and crop results, the
 * shop-intro editor, and adding, changing and deleting registered services. Every test begins with
 * myInfoFromStart. It keeps the main activity's controller in the main field, so later steps can
 * pause or restart it, or hand it the intents that child screens start. Results are checked in two
 * places: on screen through the rows, checked and texts helpers, and on the server through api,
 * which queries it directly as user 1001.
 */
package com.garneno.ihangjia.ui.userinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.ihangjia.AppTestBase;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.view.common.DeletableEditText;
import com.garneno.ihangjia.component.view.slidingmenu.CustomVerticalMenu;
import com.garneno.ihangjia.data.domain.ServiceCategoryChild;
import com.garneno.ihangjia.ui.login.LoginActivity;
import com.garneno.ihangjia.ui.main.MainActivity;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** My info, head icon, shop intro, adding, changing and deleting services. */
public class UserInfoJobsTest extends AppTestBase {

	/**
	 * Controller of the main screen, set by myInfoFromStart; tests call pause, stop, restart,
	 * resume and newIntent on it, so it must be set before any of those.
	 */
	private ActivityController<MainActivity> main;

	@Test
	public void myInfoShowsTheUserAndPullFetchesItAgain() throws Exception {
		View page = myInfoFromStart();
		// texts(page) flattens every text on the page in layout order, so this list also fixes the
		// order of the sections and puts the two registered services last.
		assertEquals(Arrays.asList("我的资料", "张师傅", "(3条评论)", "邮箱:zhang@ihangjia.example", "手机:13800000000",
				"地址:北京市朝阳区", "账户余额:100.00", "店铺介绍", "我的服务", "添加服务", "日常保洁", "居民搬家"), texts(page));
		// A press on the head icon that the scrolling page takes over is cancelled: its tint goes.
		ImageView icon = page.findViewById(R.id.img_head_icon);
		long t = SystemClock.uptimeMillis();
		// A DOWN and then a CANCEL with the same down time is what a parent that intercepts the
		// gesture sends. The filter checked next must therefore be the cleared one, not a pressed
		// tint.
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		assertEquals(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
		ViewGroup stars = (ViewGroup) page.findViewById(R.id.ratting_bar);
		// There are five star images: indexes 0 to 3 must come from star_light and index 4 from
		// star_dim, which is four lit stars.
		for (int i = 0; i < 5; i++) {
			int star = shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i < 4 ? R.drawable.star_light : R.drawable.star_dim, star);
		}

		// Another client registers a service; pulling the page down fetches the user again.
		api("service", "srv_add", "item_id", "22", "requires", "221,222");
		// The srv_add call above went straight to the server, so the page can only learn of item
		// 22 through the pull refresh.
		PullToRefreshBase<?> pullView = page.findViewById(R.id.pull_refresh_scrollview);
		pull(pullView);
		// The refresh must be under way right after the pull and over once the new row has been
		// drawn.
		assertTrue(pullView.isRefreshing());
		waitFor(() -> texts(page).contains("小件搬运"));
		assertFalse(pullView.isRefreshing());
		// The new service is appended after the two seeded ones.
		assertEquals(Arrays.asList("日常保洁", "居民搬家", "小件搬运"), rows((ListView) page.findViewById(R.id.listViewRegistedServices)));
	}

	@Test
	public void headIconFromTheCameraIsCroppedUploadedAndShown() throws Exception {
		// Registered before the page starts, so that media-store calls made for the camera intent
		// reach MediaScanner and record the output path in scanned.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		View page = myInfoFromStart();
		page.findViewById(R.id.layout_userinfo).performClick();
		// Main is paused and stopped because the editor covers it. It is restarted and resumed at
		// the end to check the refreshed icons.
		main.pause().stop();
		ModifyUserInfoActivity modify = startedFrom(main.get(), ModifyUserInfoActivity.class);
		assertEquals("张师傅", ((DeletableEditText) modify.findViewById(R.id.det_name)).getEditText().getText().toString());
		tap(modify.findViewById(R.id.img_head_icon));
		assertTrue(((CustomVerticalMenu) modify.findViewById(R.id.vertical_menu)).isShow());
		modify.findViewById(R.id.btn_take_photo).performClick();

		// The camera writes its photo to the file it was given; the crop of it is asked for 200x200.
		IntentForResult camera = shadowOf(modify).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);
		// The camera's output file is the path MediaScanner recorded, so the photo is written
		// where the app expects to read it.
		Uri photo = Uri.fromFile(new File(MediaScanner.scanned));
		// The photo is a 640-pixel square, so a 200-pixel image later can only have come from the
		// crop.
		writeJpeg(photo, 640);
		shadowOf(modify).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(modify).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		// The request codes in use are 1 for the camera, 2 for the album and 257 for the crop.
		assertEquals(257, crop.requestCode);
		assertEquals(200, crop.intent.getIntExtra("outputX", 0));

		// The crop is written to EXTRA_OUTPUT and returned; the page previews it and uploads it.
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(cropped, 200);
		shadowOf(modify).receiveResult(crop.intent, Activity.RESULT_OK, null);
		ImageView icon = modify.findViewById(R.id.img_head_icon);
		Drawable preview = icon.getDrawable();
		// 200 is the crop's size, not the photo's 640, which shows the preview was decoded from
		// the cropped file.
		assertEquals(200, width(icon));
		// The drawable must differ from the preview, which happens once the upload reply arrives
		// together with the success toast.
		waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()) && icon.getDrawable() != preview);
		byte[] jpeg = Files.readAllBytes(new File(cropped.getPath()).toPath());
		// After the upload, the session's photo URL must serve exactly the bytes of the cropped
		// file.
		try (InputStream in = new URL(App.getApp().getUserSession().getUserInfo().getPhoto()).openStream()) {
			assertArrayEquals(jpeg, in.readAllBytes());
		}

		// Back on the main screen the new icon shows on my info and in the menu.
		tap(modify.findViewById(R.id.btn_back_bidding_square));
		assertTrue(modify.isFinishing());
		// Restarting main lets the page and the side menu reload the icon. width gives -1 while no
		// bitmap is set, so the wait goes on until both show 200.
		main.restart().resume();
		View menu = (View) main.get().findViewById(R.id.menu_group).getParent();
		waitFor(() -> width(page.findViewById(R.id.img_head_icon)) == 200 && width(menu.findViewById(R.id.img_head_icon)) == 200);
	}

	@Test
	public void headIconWithoutAPictureIsNotUploaded() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		View page = myInfoFromStart();
		page.findViewById(R.id.layout_userinfo).performClick();
		ModifyUserInfoActivity modify = startedFrom(main.get(), ModifyUserInfoActivity.class);

		// The camera is cancelled: no crop is asked for.
		tap(modify.findViewById(R.id.img_head_icon));
		modify.findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(modify).getNextStartedActivityForResult();
		assertEquals(1, camera.requestCode);
		// The queue is cleared first, so the null check below sees only activities started in
		// reaction to the result.
		shadowOf(modify).clearNextStartedActivities();
		shadowOf(modify).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(modify).getNextStartedActivityForResult());

		// The album returns nothing: no crop is asked for.
		tap(modify.findViewById(R.id.img_head_icon));
		modify.findViewById(R.id.btn_select_from_gallery).performClick();
		IntentForResult album = shadowOf(modify).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		assertEquals(2, album.requestCode);
		shadowOf(modify).clearNextStartedActivities();
		shadowOf(modify).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(modify).getNextStartedActivityForResult());

		// A picked picture whose crop is cancelled leaves no file: nothing is uploaded.
		tap(modify.findViewById(R.id.img_head_icon));
		modify.findViewById(R.id.btn_select_from_gallery).performClick();
		album = shadowOf(modify).getNextStartedActivityForResult();
		// The album's content URI is passed straight on as the crop's data, whereas the camera
		// photo goes in as a file URI.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(modify).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(modify).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// A cancelled crop leaves no output file, so the page shows a failure toast instead of
		// uploading.
		shadowOf(modify).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		waitForToast("照片获取失败，请重试");
		try (InputStream in = new URL(App.getApp().getUserSession().getUserInfo().getPhoto()).openStream()) {
			// 0x89 is the first byte of the PNG signature; a JPEG from writeJpeg would begin with
			// 0xFF.
			assertEquals((byte) 0x89, in.readAllBytes()[0]); // still the seeded PNG
		}
	}

	@Test
	public void shopIntroEditIsKeptAndEmptyIsRefused() throws Exception {
		View page = myInfoFromStart();
		page.findViewById(R.id.tv_brif).performClick();
		ModifyRemarkActivity edit = startedFrom(main.get(), ModifyRemarkActivity.class);
		EditText remark = edit.findViewById(R.id.et_remark);
		assertEquals("十年保洁经验", remark.getText().toString());

		// An empty intro is refused on the page itself: the toast shows and the editor stays open.
		remark.setText("");
		edit.findViewById(R.id.tv_save).performClick();
		waitForToast("商家简介不能为空");
		assertFalse(edit.isFinishing());

		remark.setText("十五年保洁经验，自带工具");
		edit.findViewById(R.id.tv_save).performClick();
		waitForToast("修改成功");
		assertTrue(edit.isFinishing());
		// The saved text is read back from the server, not only from the page.
		assertEquals("十五年保洁经验，自带工具", api("user", "user_info").getAsJsonObject("user_info").get("remark").getAsString());

		// Reopening must show the new text, so the page has to keep the saved intro rather than
		// the one it loaded at start.
		page.findViewById(R.id.tv_brif).performClick();
		ModifyRemarkActivity again = startedFrom(main.get(), ModifyRemarkActivity.class);
		assertEquals("十五年保洁经验，自带工具", ((EditText) again.findViewById(R.id.et_remark)).getText().toString());
	}

	@Test
	public void addedServiceShowsOnMyInfo() throws Exception {
		View page = myInfoFromStart();
		page.findViewById(R.id.tv_regist_new_service).performClick();
		AddNewServiceGroupActivity groups = startedFrom(main.get(), AddNewServiceGroupActivity.class);
		ListView groupList = groups.findViewById(R.id.listView);
		// The group list fills asynchronously, and the wait requires all three groups to be laid
		// out before their order is checked.
		idleFor(400);
		waitFor(() -> rows(groupList).size() == 3);
		assertEquals(Arrays.asList("家政服务", "搬家服务", "维修服务"), rows(groupList));

		clickRow(groupList, "家政服务");
		AddNewServiceChildActivity children = startedFrom(groups, AddNewServiceChildActivity.class);
		assertEquals("家政服务", ((TextView) children.findViewById(R.id.tv_title)).getText().toString());
		idleFor(0);
		clickRow((ListView) children.findViewById(R.id.listView), "深度保洁");

		AddNewServiceParamsActivity items = startedFrom(children, AddNewServiceParamsActivity.class);
		ListView itemList = items.findViewById(R.id.listView);
		waitFor(() -> rows(itemList).size() == 2);
		assertEquals("添加服务", ((TextView) items.findViewById(R.id.btn_save)).getText().toString());
		// In add mode the save button reads 添加服务 and the delete entry is hidden.
		assertEquals(View.GONE, items.findViewById(R.id.tv_delete).getVisibility());
		clickRow(itemList, "开荒保洁");
		// A click toggles a row's check mark. Only the clicked item is checked, since nothing was
		// registered for this child.
		assertEquals(Arrays.asList("开荒保洁"), checked(itemList));
		items.findViewById(R.id.btn_save).performClick();
		waitForToast("添加成功");

		// After adding, the editor starts MainActivity. The test hands that intent to the kept
		// main controller, which then refreshes my info.
		Intent back = shadowOf(items).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		main.newIntent(back);
		waitFor(() -> texts(page).contains("深度保洁"));
		// On the server, item 12 must list only the one clicked item as checked.
		assertEquals(Arrays.asList("开荒保洁"), checkedOnServer("12"));
	}

	@Test
	public void addingIsRefusedWithoutItemsOrForAServiceAlreadyRegistered() throws Exception {
		myInfoFromStart();
		ServiceCategoryChild cleaning = App.getApp().getUserSession().getUserService()[0];
		// Built directly with ACTION_ADD for the first registered service, 日常保洁, so the add flow
		// meets a service the user already has.
		AddNewServiceParamsActivity items = Robolectric.buildActivity(AddNewServiceParamsActivity.class,
				new Intent(AddNewServiceParamsActivity.ACTION_ADD).putExtra("child", cleaning)).setup().get();
		ListView itemList = items.findViewById(R.id.listView);
		waitFor(() -> rows(itemList).size() == 3);

		// 日常保洁 is registered already: the server's word is shown and the page stays.
		assertEquals(Arrays.asList("擦玻璃", "拖地"), checked(itemList));
		// The two registered items come pre-checked, so the save passes the empty check. The
		// server then refuses it with its own message, and no screen is started.
		items.findViewById(R.id.btn_save).performClick();
		waitForToast("您已添加过该服务");
		assertNull(shadowOf(items).getNextStartedActivity());

		// Clicking both checked rows unchecks them, leaving no item, which the page refuses with a
		// toast.
		clickRow(itemList, "擦玻璃");
		clickRow(itemList, "拖地");
		items.findViewById(R.id.btn_save).performClick();
		waitForToast("服务项目不能未空");
	}

	@Test
	public void changedServiceAndDeletedServiceShowOnMyInfo() throws Exception {
		View page = myInfoFromStart();
		ListView services = page.findViewById(R.id.listViewRegistedServices);
		AddNewServiceParamsActivity edit = openService(services, "日常保洁");
		assertEquals("保存", ((TextView) edit.findViewById(R.id.btn_save)).getText().toString());
		ListView itemList = edit.findViewById(R.id.listView);
		assertEquals(Arrays.asList("擦玻璃", "拖地"), checked(itemList));
		// Toggling turns 擦玻璃 off and 厨房清洁 on, so reopening shows 拖地 and 厨房清洁 checked.
		clickRow(itemList, "擦玻璃");
		clickRow(itemList, "厨房清洁");
		edit.findViewById(R.id.btn_save).performClick();
		waitForToast("修改成功");
		// Saving in modify mode keeps the editor open, unlike adding.
		assertFalse(edit.isFinishing());

		AddNewServiceParamsActivity again = openService(services, "日常保洁");
		assertEquals(Arrays.asList("拖地", "厨房清洁"), checked((ListView) again.findViewById(R.id.listView)));
		again.findViewById(R.id.tv_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除当前服务?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		// The delete also starts MainActivity; handing that intent to main refreshes the list,
		// which then holds only 居民搬家.
		main.newIntent(shadowOf(again).getNextStartedActivity());
		waitFor(() -> rows(services).equals(Arrays.asList("居民搬家")));
	}

	@Test
	public void serviceDetailEditorLoadsParamsAndDeletesTheService() throws Exception {
		myInfoFromStart();
		ServiceCategoryChild cleaning = App.getApp().getUserSession().getUserService()[0];

		AddNewServiceDetailActivity add = detailEditor(AddNewServiceParamsActivity.ACTION_ADD, cleaning);
		assertEquals(View.GONE, add.findViewById(R.id.btn_delete).getVisibility());
		// In add mode only the parameter names are listed.
		waitFor(() -> rows((ListView) add.findViewById(R.id.listView)).equals(Arrays.asList("从业年限", "服务时段")));

		AddNewServiceDetailActivity modify = detailEditor(AddNewServiceParamsActivity.ACTION_MODIFY, cleaning);
		EditText desc = modify.findViewById(R.id.et_detail);
		waitFor(() -> "提供专业日常保洁".equals(desc.getText().toString()));
		// In modify mode each row also shows its saved value, so names and values alternate in the
		// flattened texts.
		assertEquals(Arrays.asList("从业年限", "1-3年", "服务时段", "工作日"), rows((ListView) modify.findViewById(R.id.listView)));
		modify.findViewById(R.id.btn_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除当前服务?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		// The editor reports the deletion to its caller through the result code and the deleted
		// item_id, then finishes; the server must no longer list item 11.
		assertEquals(AddNewServiceDetailActivity.RESULT_CODE_DELETE, shadowOf(modify).getResultCode());
		assertEquals("11", shadowOf(modify).getResultIntent().getStringExtra("item_id"));
		assertTrue(modify.isFinishing());
		assertNull(service("11"));
	}

	// ---- helpers ----

	/**
	 * The system's media store as far as a camera intent reaches it: for an app targeting SDK 23 the
	 * framework scans the EXTRA_OUTPUT file and passes the camera its content address.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Holds the arg of the most recent call. It is static so the test can read it after the
		 * app made the call, and every test in the run shares it.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The start, login and main screen (kept: later intents reach it by newIntent), then menu item 2. */
	private View myInfoFromStart() {
		// Login starts from the launch screen. The wait ends once login has started its next
		// activity, and that activity's intent is used to build main.
		LoginActivity login = startedFrom(launch(), LoginActivity.class);
		((EditText) login.findViewById(R.id.email_et)).setText(USER);
		((EditText) login.findViewById(R.id.pwd_et)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		idleFor(600);
		ViewGroup menu = main.get().findViewById(R.id.menu_group);
		// Child 2 of menu_group is clicked once main has idled. The returned view, the parent of
		// the pull-to-refresh scroll view, is the page root.
		menu.getChildAt(2).findViewById(R.id.item_root).performClick();
		idleFor(300);
		return (View) main.get().findViewById(R.id.pull_refresh_scrollview).getParent();
	}

	private AddNewServiceParamsActivity openService(ListView services, String name) {
		clickRow(services, name);
		AddNewServiceParamsActivity edit = startedFrom(main.get(), AddNewServiceParamsActivity.class);
		ListView itemList = edit.findViewById(R.id.listView);
		// Three item rows is the count for 日常保洁, the service the callers open here.
		waitFor(() -> rows(itemList).size() == 3);
		return edit;
	}

	private AddNewServiceDetailActivity detailEditor(String action, ServiceCategoryChild child) {
		// Built directly from the action and the child, without passing through the params screen.
		Intent intent = new Intent(app(), AddNewServiceDetailActivity.class).setAction(action).putExtra("child", child);
		AddNewServiceDetailActivity a = Robolectric.buildActivity(AddNewServiceDetailActivity.class, intent).setup().get();
		idleFor(400);
		return a;
	}

	/** The texts of the list's rows as laid out. */
	private List<String> rows(ListView list) {
		// Pending main-looper work runs first so that adapter changes are laid out. Only laid-out
		// children count, so rows scrolled off screen are not listed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.addAll(texts(list.getChildAt(i)));
		}
		return out;
	}

	/** The rows whose check mark shows. */
	private List<String> checked(ListView list) {
		// Called only for its idle step.
		rows(list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Every row must contain img_check; a row without it throws here.
			if (row.findViewById(R.id.img_check).getVisibility() == View.VISIBLE) {
				out.addAll(texts(row));
			}
		}
		return out;
	}

	private void clickRow(ListView list, String text) {
		rows(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				// The child index is relative to the first visible row, so adding
				// getFirstVisiblePosition gives the adapter position: if the first visible is 3
				// and the child is 1, the position is 4.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		fail("no row " + text);
	}

	private static int width(View image) {
		Drawable d = ((ImageView) image).getDrawable();
		// Gives -1 when the drawable is not a bitmap, including when none is set.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	private static void writeJpeg(Uri to, int size) throws IOException {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				image.setRGB(x, y, 0xcc3333);
			}
		}
		// Only the URI's path is used, so the URI must name a file. The assertion fails if no JPEG
		// writer is available.
		assertTrue(ImageIO.write(image, "jpg", new File(to.getPath())));
	}

	/** The stand-in server's reply to app/act for user 1001, asked directly as another client would. */
	private JsonObject api(String app, String act, String... pairs) throws IOException {
		// For example, api("service", "srv_class_next", "item_id", "12") asks for
		// app=service&act=srv_class_next&uid=1001&item_id=12.
		StringBuilder query = new StringBuilder("app=" + app + "&act=" + act + "&uid=1001");
		// pairs alternates names and values, and an odd count throws at pairs[i + 1]. Only the
		// values are URL-encoded.
		for (int i = 0; i < pairs.length; i += 2) {
			query.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(server.apiUrl() + query).openStream()) {
			JsonObject reply = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			// Any resultCode other than 1 fails the test, with the whole reply as the message.
			assertEquals(reply.toString(), 1, reply.get("resultCode").getAsInt());
			return reply;
		}
	}

	/** The items of the user's service for the item that the server has checked. */
	private List<String> checkedOnServer(String itemId) throws IOException {
		List<String> out = new ArrayList<String>();
		// Each element of category carries an item_name and a checked flag; only a flag of 1
		// counts.
		for (JsonElement e : api("service", "srv_class_next", "item_id", itemId).getAsJsonArray("category")) {
			if (e.getAsJsonObject().get("checked").getAsInt() == 1) {
				out.add(e.getAsJsonObject().get("item_name").getAsString());
			}
		}
		return out;
	}

	/** The server's registered service of user 1001 for the item, or null. */
	private JsonObject service(String itemId) throws IOException {
		for (JsonElement e : api("user", "user_info").getAsJsonArray("user_service")) {
			// item_id is compared as a string, and the first match is returned.
			if (e.getAsJsonObject().get("item_id").getAsString().equals(itemId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
