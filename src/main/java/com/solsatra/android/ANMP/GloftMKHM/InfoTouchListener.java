/*
 * Switches the shared overlay WebView between the game information page and the page shown before
 * it. The static lastUrl is the only state: null means the normal page is showing.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.view.MotionEvent;
import android.view.View;

/**
 * Toggles between the game information page and the page shown before it.
 */
final class InfoTouchListener implements View.OnTouchListener {
	final IGPFreemiumActivity activity;

	InfoTouchListener(IGPFreemiumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The first release remembers the current page and opens the info page; the next
			// reloads the remembered page and clears lastUrl, so two taps return to the start.
			if (IGPFreemiumActivity.lastUrl == null) {
				IGPFreemiumActivity.lastUrl = IGPFreemiumActivity.webView.getUrl();
				IGPFreemiumActivity.webView.loadUrl(IGPFreemiumActivity.gameInfoUrl);
			} else {
				IGPFreemiumActivity.webView.loadUrl(IGPFreemiumActivity.lastUrl);
				IGPFreemiumActivity.lastUrl = null;
			}
		}
		// Consumes every event so that the ACTION_UP of the gesture arrives.
		return true;
	}
}
