/*
 * Stand-in for the Flurry analytics SDK (see README): no service is reached; each session start
 * and end is recorded in order, with the context it was for.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlurryAgent {
	public static final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());

	public static void onStartSession(Context context) {
		sessions.add("start " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		sessions.add("end " + context.getClass().getSimpleName());
	}
}
