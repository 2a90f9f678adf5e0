/*
 * Activity that shows the Twitter authorization page in a full-screen WebView at the URL passed in
 * the "URL" extra. Its client ends the login when the page redirects to the callback, and the Back
 * key cancels the login.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

public class TwitterDialog extends Activity {
	private Intent intent;
	public static final int REQUEST_CODE_AUTH = 2984;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		intent = getIntent();
		// The "URL" extra is required, since getExtras returns null when the intent carries no
		// extras.
		String url = (String) intent.getExtras().get("URL");
		web.setWebViewClient(new TwitterWebViewClient(this));
		web.loadUrl(url);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back cancels with logout, which clears the tokens and stored session and notifies native
		// code before the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TwitterAndroidGLSocialLib.onCancel(true);
			finish();

			return true;
		}

		// Other keys return false and so keep their default handling.
		return false;
	}
}
