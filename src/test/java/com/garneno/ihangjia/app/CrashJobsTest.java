package com.garneno.ihangjia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.garneno.ihangjia.AppTestBase;
import com.garneno.ihangjia.ui.common.CrashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** An uncaught exception is logged and opens the crash screen. */
public class CrashJobsTest extends AppTestBase {

	@Test
	public void uncaughtExceptionIsLoggedAndOpensTheCrashScreen() throws Exception {
		launch();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionAction);

		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		worker.start();
		worker.join();

		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Robolectric.buildActivity(CrashActivity.class, intent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("爱行家可能已经崩溃，点\"重启\"重新打开应用", shadowOf(dialog).getMessage().toString());
		assertEquals("重启", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// The log is written on its own thread: time, level, then the stack frames.
		File log = new File(Environment.getExternalStorageDirectory() + "/kuaidi/log_crash.txt");
		waitFor(() -> read(log).endsWith("]\n]\n"));
		String text = read(log);
		assertTrue(text, text.matches("(?s)\\d{4}-\\d{1,2}-\\d{2} \\d{2}:\\d{2}:\\d{2} ERROR UncaughtExceptionAction\\[\\["
				+ "com\\.garneno\\.ihangjia\\.app\\.CrashJobsTest\\.lambda.*\\]\n"));
	}

	private static String read(File file) {
		try {
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
