package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes a JSON reply on to native code. A body without an "error" key goes to nativeOnFBDataLoad
 * unchanged. Every other outcome ends in the same nativeOnFBFailWithError call.
 */
final class FbJsonDataHandler implements FacebookCallback {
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
			// Only the first JSON value in the body is parsed. A malformed body, or one that is
			// not an object, throws JSONException and is reported as a failure below.
			JSONObject localJSONObject = new JSONObject(paramString);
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
