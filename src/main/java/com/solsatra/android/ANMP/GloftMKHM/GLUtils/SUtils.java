/*
 * Static holder of one Context. Game.onCreate stores itself here and Device reads it; before that,
 * getContext returns null.
 */
package com.solsatra.android.ANMP.GloftMKHM.GLUtils;

import android.content.Context;

/**
 * Holds the context the game's helpers work with: the activity in front.
 */
public class SUtils {
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
