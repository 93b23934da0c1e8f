package com.garneno.ihangjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garneno.ihangjia.ui.common.LoadingActivity;
import com.garneno.ihangjia.ui.login.LoginActivity;
import com.garneno.ihangjia.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in API server for each test, points the app at it, sets the located city
 * and drives the app from its launcher as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String USER = "13800000000";
	protected static final String PASSWORD = "123456";

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("ihangjia.api.url", server.apiUrl());
		System.setProperty("baidu.location.city", "北京市");
		System.setProperty("baidu.location.latitude", "39.9");
		System.setProperty("baidu.location.longitude", "116.4");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until cond holds; HTTP replies arrive from the request pool. */
	protected void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	/** Lets the given time pass on the main looper (posted delays, animations). */
	protected void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The activity that from started last, built and resumed. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startedFrom(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until from starts an activity of class cls, then builds it. */
	protected <T extends Activity> T waitForStart(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return startedFrom(from, cls);
	}

	/** The launcher's splash, past its 2 s. */
	protected Activity launch() {
		ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class).setup();
		idleFor(2000);
		return c.get();
	}

	/** From the start through the login screen to the main screen, as the saved user's first run. */
	protected MainActivity loginFromStart() {
		LoginActivity login = startedFrom(launch(), LoginActivity.class);
		((EditText) login.findViewById(R.id.email_et)).setText(USER);
		((EditText) login.findViewById(R.id.pwd_et)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		MainActivity main = waitForStart(login, MainActivity.class);
		idleFor(600);
		return main;
	}

	/** The price units in a quote screen's bottom sheet. */
	protected static List<String> units(Activity a) {
		return texts(a.findViewById(R.id.linearVerticalView));
	}

	/** Opens a quote screen's unit sheet and picks unit. */
	protected void pickUnit(Activity a, String unit) {
		a.findViewById(R.id.layout_time_unit).performClick();
		ViewGroup rows = (ViewGroup) ((ViewGroup) a.findViewById(R.id.linearVerticalView)).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(unit)) {
				rows.getChildAt(i).performClick();
			}
		}
		idleFor(600);
	}

	/** A finger down and up on v (ColorFilterImageView acts on lifting, not on performClick). */
	protected static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A finger pulling v down from its top and letting go (pull to refresh). */
	protected static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 600; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** The text of the TextView id in a. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Every visible text under v, in order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	protected static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
