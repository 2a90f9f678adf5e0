package com.solsatra.android.ANMP.GloftMKHM;

import android.content.Context;
import android.content.SharedPreferences;

class IGPFreemiumActivity$IGPInterface {
	final IGPFreemiumActivity activity;

	private IGPFreemiumActivity$IGPInterface(IGPFreemiumActivity activity)
    {
        this.activity = activity;
    }

	IGPFreemiumActivity$IGPInterface(IGPFreemiumActivity activity, byte unused)
    {
        this(activity);
    }

	/**
	 * Sets currently installed game codes in preference.
	 * @param visible_id_list The string containing the installed game codes. The session key is INSTALLED_GAMES. Default is "".
	 */
	public void getInstalledGames(String visible_id_list) {
		try {
			SharedPreferences settings = this.activity.getSharedPreferences("IGP_Prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
	        editor.putString("INSTALLED_GAMES", visible_id_list);
	        editor.commit();
		} catch (Exception e) {}
	}

	/**
	 * Sets the available rewards in preferences.
	 * @param rewards The string containing the available rewards. The session key is REWARDS_AVAILABLE. Default is "".
	 */
	public void getRewardsAvailable(String rewards) {
		try {
			SharedPreferences settings = this.activity.getSharedPreferences("IGP_Prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
	        editor.putString("REWARDS_AVAILABLE", rewards);
	        editor.commit();
		} catch (Exception e) {}
	}

	/**
	 * Sets the user rewards in preferences.
	 * @param rewards The string containing the user rewards. The session key is REWARDS_USER. Default is "".
	 */
	public void getRewardsUser(String rewards) {
		try {
			SharedPreferences settings = this.activity.getSharedPreferences("IGP_Prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
	        editor.putString("REWARDS_USER", rewards);
	        editor.commit();
		} catch (Exception e) {}
	}
}
