/*
 * Forwards an activity's start and stop to the EasyTracker singleton; GameServicesTest expects
 * both for the overlay and for the splash activity.
 */
package com.solsatra.android.ANMP.GloftMKHM.utils;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Reports an activity's start and stop to Google Analytics.
 */
public class GoogleAnalyticsTracker {
	public static void activityStart(Activity activity) {
		EasyTracker.getInstance().activityStart(activity);
	}

	public static void activityStop(Activity activity) {
		EasyTracker.getInstance().activityStop(activity);
	}
}
