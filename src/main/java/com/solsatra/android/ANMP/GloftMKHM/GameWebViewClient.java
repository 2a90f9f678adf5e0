/*
 * Decides what happens with each link the page follows, handing the work to the overlay's own
 * methods. onPageFinished keeps the shared canGoBack flag current for the back key.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Routes the IGP page's links: market, redirect and youtube links open outside, the signal-back
 * link closes the overlay, anything else loads in place.
 */
final class GameWebViewClient extends WebViewClient {
	final IGPFreemiumActivity activity;

	GameWebViewClient(IGPFreemiumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Checked before the signal-back prefix, so a link that matches more than one prefix takes
		// the first matching branch.
		if (url.startsWith("market://") || url.startsWith(IGPFreemiumActivity.redirUrlPrefix)) {
			activity.openMarketLink(url);
		} else if (url.startsWith("vnd.youtube:")) {
			activity.openYoutube(url);
		} else if (url.startsWith(IGPFreemiumActivity.signalBackUrl)) {
			activity.closeOverlay();
		} else {
			// Loaded in the same WebView rather than handed to the system.
			view.loadUrl(url);
		}
		// True for every link, so the WebView never follows one by itself.
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// The overlay's back key reads this flag: IGPFreemiumActivityTest shows goBack when it is
		// true and a close when it is false.
		IGPFreemiumActivity.canGoBack = view.canGoBack();
	}
}
