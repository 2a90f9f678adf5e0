/* Stand-in for the Facebook SDK bundled with the game (see README): an error the service reported. */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
