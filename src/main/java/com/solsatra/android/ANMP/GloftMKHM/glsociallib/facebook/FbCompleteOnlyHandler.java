/*
 * Facebook request callback that reports any delivered response to native code as a completed
 * dialog. It reports no-data, Facebook, I/O and malformed-URL outcomes each as a failure.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import java.io.IOException;

final class FbCompleteOnlyHandler implements FacebookCallback {
	@Override
	public final void onNoData() {
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
	}

	@Override
	public final void onFacebookError(FacebookError paramFacebookError) {
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
	}

	@Override
	public final void onIoError(IOException paramIOException) {
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
	}

	@Override
	public final void onResponse(String paramString) {
		// The body is never examined, so even a payload carrying an error field counts as
		// completion.
		FacebookAndroidGLSocialLib.nativeOnFBDialogDidComplete();
	}

	@Override
	public final void onMalformedUrl() {
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
	}
}
