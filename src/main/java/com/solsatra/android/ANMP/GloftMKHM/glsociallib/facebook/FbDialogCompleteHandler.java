/*
 * Dialog listener that persists the session and marks the library logged in when a Facebook dialog
 * completes. Cancellation goes to native code as not completed, and Facebook or dialog errors go
 * to it as failures.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import android.os.Bundle;

import java.util.Iterator;

final class FbDialogCompleteHandler implements DialogListener {
	@Override
	public final void onCancel() {
		FacebookAndroidGLSocialLib.nativeOnFBDialogDidNotComplete();
	}

	@Override
	public final void onComplete(Bundle paramBundle) {
		// SaveAuth and the loggedIn flag are set before native code is told of completion, so
		// native code already sees the logged-in state when it is called back.
		FacebookAndroidGLSocialLib.SaveAuth();
		FacebookAndroidGLSocialLib.loggedIn = true;
		Iterator localIterator = paramBundle.keySet().iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				// Completion is reported only after every key in the result bundle has been
				// walked.
				FacebookAndroidGLSocialLib.nativeOnFBDialogDidComplete();
				return;
			}
			String localObject = (String) localIterator.next();
			paramBundle.get(localObject);
		}
	}

	@Override
	public final void onFacebookError(FacebookError paramFacebookError) {
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
	}

	@Override
	public final void onDialogError(DialogError paramDialogError) {
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
	}
}
