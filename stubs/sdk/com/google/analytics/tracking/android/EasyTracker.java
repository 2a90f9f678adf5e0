/*
 * Stand-in for the Google Analytics tracker (see README): no service is reached; each activity
 * start and stop is recorded in order.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();
	public final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
		sessions.add("start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		sessions.add("end " + activity.getClass().getSimpleName());
	}
}
