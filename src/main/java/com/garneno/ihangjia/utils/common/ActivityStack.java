/*
 * Keeps a static list of activity class simple names, newest at the front, so the topmost one can
 * be looked up by name.
 */
package com.garneno.ihangjia.utils.common;

import android.app.Activity;

import java.util.LinkedList;

public class ActivityStack {

	/**
	 * Holds names, not instances, so two open instances of the same class cannot be told apart.
	 */
	private static LinkedList<String> activityStack = new LinkedList<String>();

	public static void push(Activity act) {
		activityStack.addFirst(act.getClass().getSimpleName());
	}

	/** 查看最上层的activity */
	public static String look() {
		String atName = null;
		if (activityStack.size() > 0) {
			// An empty list gives null.
			atName = activityStack.getFirst();
		}
		return atName;
	}

	public static int length() {
		return activityStack.size();
	}

	public static void clear() {
		activityStack.clear();
	}

	public static void remove(Activity activity) {
		// Removes the first match, which is the most recently pushed entry with that class name.
		activityStack.remove(activity.getClass().getSimpleName());
	}

	public static void logStack() {
	}
}
