/*
 * Dialog listener that saves the session on completion before notifying native code. Cancel is
 * reported as not completed, and either error type is reported as a failure.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import android.os.Bundle;

final class FbDialogHandler implements DialogListener {
	@Override
	public final void onCancel() {
		FacebookAndroidGLSocialLib.nativeOnFBDialogDidNotComplete();
	}

	@Override
	public final void onComplete(Bundle paramBundle) {
		// Saving first means native code reacting to completion finds the session already stored.
		FacebookAndroidGLSocialLib.SaveAuth();
		FacebookAndroidGLSocialLib.nativeOnFBDialogDidComplete();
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
