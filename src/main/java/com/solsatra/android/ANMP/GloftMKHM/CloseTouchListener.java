/*
 * Closes the overlay once per press, on the finger's release.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the IGP overlay when the close button is released.
 */
final class CloseTouchListener implements View.OnTouchListener {
	final IGPFreemiumActivity activity;

	CloseTouchListener(IGPFreemiumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			activity.closeOverlay();
		// Returns true for every event, including ACTION_DOWN, so the view keeps receiving the
		// gesture up to its ACTION_UP.
		return true;
	}
}
