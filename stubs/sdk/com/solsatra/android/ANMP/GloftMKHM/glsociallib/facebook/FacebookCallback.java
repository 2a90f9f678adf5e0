/* Stand-in for the Facebook SDK bundled with the game (see README): the outcome of a Graph request. */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import java.io.IOException;

public interface FacebookCallback {
	void onResponse(String response);

	void onIoError(IOException e);

	void onNoData();

	void onMalformedUrl();

	void onFacebookError(FacebookError e);
}
