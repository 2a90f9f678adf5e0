/*
 * Facebook callback that hands a JSON response to native code as data unless it carries an "error"
 * key. Transport failures, no-data, malformed URLs and unparsable bodies all go to native code as
 * failures.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class FbJsonResponseHandler implements FacebookCallback {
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
			// The first token of the body must be a JSON object, and a parse error throws
			// JSONException and becomes a failure.
			JSONObject localJSONObject = (JSONObject) new JSONTokener(
					paramString).nextValue();
			if (!localJSONObject.has("error")) {
				// The original string is passed on rather than the parsed object, so native code
				// parses it again itself.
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
