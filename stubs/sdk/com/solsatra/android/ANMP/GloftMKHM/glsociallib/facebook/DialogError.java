/* Stand-in for the Facebook SDK bundled with the game (see README): a dialog that failed to load. */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
