package com.garneno.ihangjia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric: launches LoadingActivity against the stand-in server, lets
 * the 2 s splash pass and prints the screen the app then shows. Run by the README's start
 * command; the default test run leaves it out.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity splash = launch();
		Intent next = shadowOf(splash).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(cls, next).setup().get();
		idleFor(600);
		System.out.println("Screen: " + cls.getSimpleName());
		for (String text : texts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
