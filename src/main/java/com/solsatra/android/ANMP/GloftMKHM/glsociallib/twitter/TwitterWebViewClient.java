/*
 * WebView client that catches the redirect to the OAuth callback, hands its URI to the login code
 * and closes the dialog.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.twitter;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TwitterWebViewClient extends WebViewClient {
	final TwitterDialog dialog;

	TwitterWebViewClient(TwitterDialog paramTwitterDialog) {
		this.dialog = paramTwitterDialog;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView paramWebView,
			String paramString) {
		// This is a substring match, so any URL containing the callback string is caught, and
		// returning true stops the WebView from loading the custom scheme.
		if (paramString.contains(TwitterAndroidGLSocialLib.CALLBACK_URL)) {
			TwitterAndroidGLSocialLib.onLogin(Uri.parse(paramString));
			this.dialog.finish();
			return true;
		}
		return false;
	}
}
