/*
 * Callback for a user-id fetch that logs each outcome under the SOCIAL_DEBUG tag before notifying
 * native code. A response whose JSON object has no "error" key is forwarded as data, and every
 * other outcome is forwarded as a failure.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class FbUidLoggingHandler implements FacebookCallback {
	@Override
	public final void onNoData() {
		// The no-data case is logged with the FileNotFoundException label, although no exception
		// object is available here.
		Log.e("SOCIAL_DEBUG", "FileNotFoundException in GetUid");
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
	}

	@Override
	public final void onFacebookError(FacebookError paramFacebookError) {
		Log.e("SOCIAL_DEBUG", "FacebookError in GetUid:"
				+ paramFacebookError.toString());
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
	}

	@Override
	public final void onIoError(IOException paramIOException) {
		Log.e("SOCIAL_DEBUG",
				"IOException in GetUid" + paramIOException.toString());
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
	}

	@Override
	public final void onResponse(String paramString) {
		// The full response body is written to the error log before parsing, whatever its outcome.
		Log.e("SOCIAL_DEBUG", "Received Response = " + paramString);
		try {
			// The JSONObject constructor throws JSONException on a malformed body or one that is
			// not an object, which ends in the failure call below.
			JSONObject localJSONObject = new JSONObject(paramString);
			if (!localJSONObject.has("error")) {
				// Only the absence of an "error" key is checked, so an empty object {} is still
				// delivered as data.
				FacebookAndroidGLSocialLib.nativeOnFBDataLoad(paramString);
			} else {
				FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
			}
			return;
		} catch (JSONException localJSONException) {
			FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
		}
	}

	@Override
	public final void onMalformedUrl() {
		Log.e("SOCIAL_DEBUG", "MalformedURLException in GetUid");
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
	}
}
