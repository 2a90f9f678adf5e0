/*
 * Forwards session start and end straight to FlurryAgent; GameServicesTest expects exactly one
 * start and one end for the overlay activity.
 */
package com.solsatra.android.ANMP.GloftMKHM.Flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/**
 * Starts and ends the Flurry analytics session of an activity.
 */
public class GLFlurry {
	public static void onStartSession(Context context) {
		FlurryAgent.onStartSession(context);
	}

	public static void onEndSession(Context context) {
		FlurryAgent.onEndSession(context);
	}
}
