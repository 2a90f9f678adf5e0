/*
 * Reads phone identity from the platform. The telephony device id comes through the context that
 * SUtils holds, which Game.onCreate sets. The locale language and the model come directly from the
 * system.
 */
package com.solsatra.android.ANMP.GloftMKHM.GLUtils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Phone identity sent with the IGP, splash and tracking requests.
 */
public class Device {

	/**
	 * Returns the telephony device id, or null when the phone gives none or refuses it.
	 */
	public static String getDeviceId() {
		// Any failure, such as a missing permission or SUtils holding no context yet, is swallowed
		// and reported as null, like an empty id.
		try {
			TelephonyManager telephony = (TelephonyManager) SUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String id = telephony.getDeviceId();
			if (id != null && id.length() > 0)
				return id;
		} catch (Exception e) {
		}
		return null;
	}

	public String getLocale() {
		return Locale.getDefault().getLanguage();
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * Same lookup as getDeviceId, so it can be null as well.
	 */
	public String getIMEI() {
		return getDeviceId();
	}
}
