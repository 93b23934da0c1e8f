package com.garneno.ihangjia.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garneno.ihangjia.AppTestBase;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.Version;
import com.garneno.ihangjia.ui.main.MainActivity;
import com.garneno.ihangjia.utils.common.Utils;
import com.garneno.ihangjia.utils.preference.IPreferenceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** Version check and update, feedback: from the About page, menu item 3. */
public class AboutJobsTest extends AppTestBase {

	private MainActivity openAbout() {
		MainActivity main = loginFromStart();
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.menu_group);
		menu.getChildAt(3).findViewById(R.id.item_root).performClick();
		idleFor(200);
		return main;
	}

	private AlertDialog dialogSaying(String message) {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).equals(message);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsOfferedAndTheUnsignedDownloadIsRefused() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the download needs an SD card
		MainActivity main = openAbout();
		TextView badge = (TextView) main.findViewById(R.id.tv_new_version);
		assertEquals(View.INVISIBLE, badge.getVisibility());

		main.findViewById(R.id.layout_check_version).performClick();
		AlertDialog offer = dialogSaying("检测到最新版本1.1,是否更新？");
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1.1", badge.getText().toString());
		assertEquals("1.1", IPreferenceManager.getIPreferenceDefault().getNewVersion());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "正在升级".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		TextView percent = (TextView) progress.findViewById(R.id.tv_percent);
		// The whole file arrives, then the signature check refuses it and deletes it.
		waitForToast("下载出错，请重试!");
		assertEquals("100%", percent.getText().toString());
		assertFalse(progress.isShowing());
		assertFalse(new File(Utils.BASE_PATH + "/temp.apk").exists());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void sameVersionOnTheServerIsTheLatest() throws Exception {
		serveVersion(Version.getVersionName());
		// A saved version equal to the running one shows no mark.
		IPreferenceManager.getIPreferenceDefault().setNewVersion(Version.getVersionName());
		MainActivity main = openAbout();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_new_version).getVisibility());

		main.findViewById(R.id.layout_check_version).performClick();
		waitForToast("已是最新版本");
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void feedbackIsRefusedWhenEmptyAndStoredWhenSent() {
		MainActivity main = openAbout();
		main.findViewById(R.id.layout_feedback).performClick();
		FeedBackActivity feedback = startedFrom(main, FeedBackActivity.class);

		feedback.findViewById(R.id.btn_commit).performClick();
		waitForToast("请输入反馈意见");
		assertNull(server.getLastFeedback());

		((EditText) feedback.findViewById(R.id.et_feed_back)).setText("报价页面希望能保存草稿");
		feedback.findViewById(R.id.btn_commit).performClick();
		waitForToast("感谢您的反馈");
		assertEquals("报价页面希望能保存草稿", server.getLastFeedback().get("content"));
		assertEquals(Version.getVersionName(), server.getLastFeedback().get("soft_version"));
		assertTrue(feedback.isFinishing());
	}

	/** Restarts the stand-in server on a seed whose version is the given one. */
	private void serveVersion(String version) throws Exception {
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				StubServer.class.getResourceAsStream("/stub-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		seed.getAsJsonObject("version").addProperty("version", version);
		File file = File.createTempFile("stub-seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		System.setProperty("stub.seed", file.getPath());
		try {
			server = StubServer.start(0);
		} finally {
			System.clearProperty("stub.seed");
		}
		System.setProperty("ihangjia.api.url", server.apiUrl());
	}
}
