/*
 * Keeps one progress dialog up while the overlay page loads. The dialog opens at the first
 * progress below 100 and is dismissed at 100. Its text is picked from loadingStringIds by the
 * static languageIndex, so it follows the overlay's language.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the loading text in the overlay's language while the IGP page loads.
 */
final class GameWebChromeClient extends WebChromeClient {
	final IGPFreemiumActivity activity;
	private ProgressDialog progressDialog;

	GameWebChromeClient(IGPFreemiumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		if (progress < 100) {
			// Later progress values under 100 reuse the open dialog instead of stacking new ones.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(activity, "",
						activity.getString(IGPFreemiumActivity.loadingStringIds[IGPFreemiumActivity.languageIndex]), true);
			}
		} else if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next page load opens a new dialog.
			progressDialog = null;
		}
	}
}
