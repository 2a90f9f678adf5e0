/*
 * Facebook callback that parses the response body as JSON and forwards the raw string to native
 * code when the object has no "error" key. Every other outcome, including a body that fails to
 * parse, is reported as a failure.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class FbJsonCallbackHandler implements FacebookCallback {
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
		try {
			// nextValue reads only the first JSON value of the body, and a syntax error there
			// throws JSONException, which is caught below.
			JSONObject localJSONObject = (JSONObject) new JSONTokener(
					paramString).nextValue();
			// For example, {"id":"42"} goes to nativeOnFBDataLoad unchanged, while
			// {"error":{"code":190}} goes to nativeOnFBFailWithError.
			if (!localJSONObject.has("error")) {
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
		FacebookAndroidGLSocialLib.nativeOnFBFailWithError();
	}
}
