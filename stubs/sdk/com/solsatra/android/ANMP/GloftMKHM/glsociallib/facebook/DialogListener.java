/* Stand-in for the Facebook SDK bundled with the game (see README): the outcome of a dialog. */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);

	void onCancel();

	void onFacebookError(FacebookError e);

	void onDialogError(DialogError e);
}
