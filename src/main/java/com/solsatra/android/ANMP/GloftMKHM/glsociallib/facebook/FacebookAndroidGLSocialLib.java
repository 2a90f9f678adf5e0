/*
 * Connects the native engine to the Facebook client. Native code calls the static entry points to
 * start requests, and the Fb* handler passed with each reports back through the native callbacks
 * at the end. The session token and expiry are kept in a private preferences file. Init restores
 * them and sets loggedIn, SaveAuth writes them and ClearAuth wipes them. Login and SendRequest are
 * moved to the UI thread because they open UI. Graph requests are issued on the calling thread.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The engine's Facebook entry points. Each request runs with its Fb* handler, which tells native
 * code the outcome. Every static method goes through instance, so the constructor must run first.
 */
public class FacebookAndroidGLSocialLib {
	private static final int PREFS_MODE_PRIVATE = 0;
	private static final String SESSION_PREFS_NAME = "facebook-session";
	private static final String ACCESS_TOKEN_KEY = "access_token";
	private static final String EXPIRES_KEY = "expires_in";
	/**
	 * Overwritten by each construction; a static call made before any construction dereferences
	 * null.
	 */
	public static FacebookAndroidGLSocialLib instance;
	/**
	 * Cached answer for IsLoggedIn: set from isSessionValid in Init and cleared by ClearAuth; it
	 * is not recomputed from the token on each query.
	 */
	public static boolean loggedIn;
	Facebook facebook;
	Context context;
	Activity activity;

	public FacebookAndroidGLSocialLib(Activity paramActivity, Context paramContext) {
		this.activity = paramActivity;
		this.context = paramContext;
		instance = this;
	}

	/**
	 * Creates the client and restores a saved session.
	 */
	public static void Init(String appId) {
		instance.facebook = new Facebook(appId);
		SharedPreferences prefs = instance.context.getSharedPreferences(SESSION_PREFS_NAME, PREFS_MODE_PRIVATE);
		// Missing keys give a null token and an expiry of 0.
		instance.facebook.setAccessToken(prefs.getString(ACCESS_TOKEN_KEY, null));
		instance.facebook.setAccessExpires(prefs.getLong(EXPIRES_KEY, 0));
		loggedIn = instance.facebook.isSessionValid();
	}

	/**
	 * Both values go into one commit, and commit's result is returned, so false means they were
	 * not written.
	 */
	static boolean SaveAuth() {
		SharedPreferences.Editor editor = instance.context
				.getSharedPreferences(SESSION_PREFS_NAME, PREFS_MODE_PRIVATE).edit();
		editor.putString(ACCESS_TOKEN_KEY, instance.facebook.getAccessToken());
		editor.putLong(EXPIRES_KEY, instance.facebook.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Clears the whole preferences file, token and expiry alike, and sets loggedIn to false
	 * whatever commit returns.
	 */
	static void ClearAuth() {
		SharedPreferences.Editor editor = instance.context
				.getSharedPreferences(SESSION_PREFS_NAME, PREFS_MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		loggedIn = false;
	}

	public static void Login() {
		// authorize opens UI, so it is posted to the UI thread; FbDialogCompleteHandler receives
		// the outcome.
		instance.activity.runOnUiThread(new Runnable() {
			public void run() {
				instance.facebook.authorize(instance.activity, new FbDialogCompleteHandler());
			}
		});
	}

	public static void Logout() {
		// The clearing runs on a new thread, so Logout returns before the session is cleared.
		new Thread(new FbClearAuthTask()).start();
	}

	public static boolean IsLoggedIn() {
		return loggedIn;
	}

	public static void GetUid() {
		// Graph reads pass an empty Bundle when they have no parameters.
		instance.facebook.request("me", new Bundle(), "GET", new FbUidLoggingHandler());
	}

	public static void RequestGraph(String path) {
		instance.facebook.request(path, new Bundle(), "GET", new FbJsonDataHandler());
	}

	public static void PostToWall(String message) {
		Bundle params = new Bundle();
		params.putString("message", message);
		// message is the only parameter posted.
		instance.facebook.request("me/feed", params, "POST", new FbCompleteOnlyHandler());
	}

	public static void SendRequest(String ids, String message) {
		// Posted to the UI thread because the request dialog is UI.
		instance.activity.runOnUiThread(new FbSendRequestTask(ids, message));
	}

	static void SendRequestToFriends(String ids, String message) {
		Bundle params = new Bundle();
		params.putString("to", ids);
		params.putString("message", message);
		// ids goes in unchanged as the recipient list, and the dialog opens on the stored context.
		instance.facebook.dialog(instance.context, "apprequests", params, new FbDialogHandler());
	}

	/**
	 * Calls back into the engine; the Fb* handlers decide which one fires.
	 */
	public static native void nativeOnFBDialogDidComplete();

	public static native void nativeOnFBDialogDidNotComplete();

	public static native void nativeOnFBFailWithError();

	public static native void nativeOnFBDataLoad(String data);
}
