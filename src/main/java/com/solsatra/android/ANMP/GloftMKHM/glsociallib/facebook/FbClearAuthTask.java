/*
 * Runnable that clears the stored Facebook session and then logs the SDK client out with the
 * library's shared instance and context, ignoring any failure of that logout.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import java.io.IOException;
import java.net.MalformedURLException;

final class FbClearAuthTask implements Runnable {
	@Override
	public final void run() {
		FacebookAndroidGLSocialLib.ClearAuth();
		try {
			// A MalformedURLException or IOException from logout is swallowed, so the ClearAuth
			// call above has already run regardless.
			FacebookAndroidGLSocialLib.instance.facebook
					.logout(FacebookAndroidGLSocialLib.instance.context);
		} catch (MalformedURLException localMalformedURLException) {
		} catch (IOException localIOException) {
		}
	}
}
