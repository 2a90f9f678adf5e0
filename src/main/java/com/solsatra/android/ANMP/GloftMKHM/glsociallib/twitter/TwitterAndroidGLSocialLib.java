/*
 * Twitter OAuth login and API access for the game through twitter4j, exposed as static methods
 * over one shared instance and one shared client. Login starts a worker thread that reuses a
 * stored session or opens TwitterDialog on the authentication URL. The web view's redirect to
 * CALLBACK_URL re-enters through onLogin(Uri), which runs the same Runnable again in callback
 * state to exchange the verifier, save the token and notify native code. The consumer key and
 * secret must be set before Init, and the constructor must have run before any static method,
 * since they all dereference instance.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.solsatra.android.ANMP.GloftMKHM.GLUtils.Device;

import java.util.Locale;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationContext;
import twitter4j.internal.http.HttpClientImpl;

public class TwitterAndroidGLSocialLib implements Runnable {
	/**
	 * TwitterWebViewClient intercepts any page URL containing this string to finish the login.
	 */
	public static final String CALLBACK_URL = "t4joauth://Game";
	public static final String OAUTH_VERIFIER_PARAM = "oauth_verifier";
	public static final int QUERY_ID = 3;
	public static final int QUERY_SCREEN_NAME = 1;
	public static final int QUERY_EXTRA = 8;
	/**
	 * The low three bits of a query code select the field, so QUERY_EXTRA (8) lies outside them:
	 * 8|3 = 11, and 11 & 7 = 3, which still selects the id.
	 */
	public static final int QUERY_TYPE_MASK = 7;
	private static String apiKey;
	private static Uri callbackUri;
	private static String consumerKey;
	private static String consumerSecret;
	private static Device device;
	public static TwitterAndroidGLSocialLib instance;
	public static Twitter twitter;
	/**
	 * run dispatches on state, with 0 meaning start a login and this value meaning handle a
	 * callback URI.
	 */
	private static final int STATE_CALLBACK = 1;
	private static final int PREFS_MODE_PRIVATE = 0;
	private static String authUrl;
	private static final String SESSION_PREFS_NAME = "twitter-session";
	private static final String ACCESS_TOKEN_KEY = "access_token";
	private static final String TOKEN_SECRET_KEY = "token-secret";
	private Activity activity;
	private Context context;
	private String accessToken;
	private String accessTokenSecret;
	private RequestToken requestToken;
	/**
	 * While this is true, Login starts no new thread, and the callback, cancel, timeout and
	 * failure paths reset it.
	 */
	private boolean loginInProgress;
	private int state;
	private Thread loginThread;

	/**
	 * Registers itself as the shared instance before nativeInit, so native code can call the
	 * static methods from then on.
	 */
	public TwitterAndroidGLSocialLib(Activity paramActivity, Context paramContext) {
		this.activity = paramActivity;
		this.context = paramContext;
		instance = this;
		this.loginInProgress = false;
		this.accessToken = "";
		this.accessTokenSecret = "";
		nativeInit();
	}

	/**
	 * Removes every entry of the twitter-session preferences, both the token and the secret.
	 */
	private static void ClearAuth() {
		SharedPreferences.Editor localEditor = instance.context
				.getSharedPreferences(SESSION_PREFS_NAME, PREFS_MODE_PRIVATE)
				.edit();
		localEditor.clear();
		localEditor.commit();
	}

	/**
	 * Returns true once createFriendship succeeds, and it is not reverted by anything after it.
	 */
	public static boolean FollowApplication(String name) {
		boolean followed = false;
		try {
			twitter.createFriendship(name);
			// The tracking ping below does not change the result
			followed = true;

			// A follow-up HTTP GET carries the locale, country, phone model, OS release and IMEI
			// as query parameters, and its response is discarded.
			HttpClientImpl httpClient = (HttpClientImpl) HttpClientImpl
					.getInstance(ConfigurationContext.getInstance());

			String language = device.getLocale();
			String country = Locale.getDefault().getCountry();
			String phoneModel = device.getPhoneModel();
			String firmware = Build.VERSION.RELEASE;

			httpClient
					.get("https://ingameads.examplegames.example/redir/?from=MKHM&op=ANMP&pp=1&t=twitter&game=MKHM&ver=1.1.5&lg="
							+ language
							+ "&country="
							+ country
							+ "&d="
							+ phoneModel
							+ "&f="
							+ firmware
							+ "&udid="
							+ device.getIMEI());

			// If that GET throws TwitterException instead, the catch below returns followed, which
			// is already true at that point.
			return true;
		} catch (TwitterException e) {
			Log.e("SOCIAL_DEBUG", e.getMessage());
		}
		return followed;
	}

	/**
	 * Interrupts the worker thread and drops the cached URL, so the next attempt requests a new
	 * token.
	 */
	public static void HasTimedOut() {
		// Clears the in-progress flag so the next Login starts a fresh thread with a new request token.
		instance.loginThread.interrupt();
		instance.loginInProgress = false;
		authUrl = null;
	}

	/**
	 * Must follow SetConsumerKey and SetConsumerSecret, since the client is configured with
	 * whatever values they hold at this moment.
	 */
	public static void Init() {
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);

		device = new Device();
	}

	/**
	 * Returns 1 if the first user follows the second, 0 if not, and -1 when the request throws.
	 */
	public static int IsFollowing(String screen_name1, String screen_name2) {
		try {
			if (twitter.existsFriendship(screen_name1, screen_name2))
				return 1;
			return 0;
		} catch (TwitterException localTwitterException) {
			Log.e("SOCIAL_DEBUG", localTwitterException.getMessage());
		}
		return -1;
	}

	public static boolean IsLoggedIn() {
		return (instance.accessToken != "")
				&& (instance.accessTokenSecret != null);
	}

	/**
	 * Restores the token and secret from preferences, with an empty string for any missing key. It
	 * returns false without touching the fields if the AccessToken constructor rejects them with
	 * IllegalArgumentException.
	 */
	private static boolean LoadAuth() {
		SharedPreferences tempSharedPreferences = TwitterAndroidGLSocialLib.instance.context
				.getSharedPreferences(SESSION_PREFS_NAME,
						TwitterAndroidGLSocialLib.PREFS_MODE_PRIVATE);
		AccessToken tempAccessToken;
		try {
			tempAccessToken = new AccessToken(
					tempSharedPreferences.getString(ACCESS_TOKEN_KEY, ""),
					tempSharedPreferences.getString(TOKEN_SECRET_KEY, ""));
		} catch (IllegalArgumentException tempIllegalArgumentException) {
			return false;
		}
		instance.accessToken = tempAccessToken.getToken();
		instance.accessTokenSecret = tempAccessToken.getTokenSecret();
		// Installed before verification, since verifyCredentials uses the client's current token.
		// A rejected token wipes the stored session and the fields.
		twitter.setOAuthAccessToken(tempAccessToken);
		try {
			// Only a successful verification counts as logged in, and a rejection clears both the
			// stored session and the fields.
			instance.twitter.verifyCredentials();
			return true;
		} catch (TwitterException tempTwitterException) {
			ClearAuth();
			instance.accessToken = (instance.accessTokenSecret = null);
		}
		return false;
	}

	/**
	 * Resets state to 0 so the new thread runs startLogin, and it does nothing while a login is
	 * pending.
	 */
	public static void Login() {
		if (instance.loginInProgress == false) {
			instance.state = 0;
			instance.loginThread = new Thread(instance);
			instance.loginThread.start();
		}
	}

	/**
	 * A fresh client is built so it holds no access token, keeping only the consumer credentials.
	 */
	public static void Logout() {
		instance.requestToken = null;
		instance.accessToken = (instance.accessTokenSecret = null);
		authUrl = null;
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		ClearAuth();
	}

	/**
	 * The message, a fixed hashtag and the suffix are joined with single spaces, and it returns
	 * false if the update throws.
	 */
	public static boolean PublishMessage(String message, String suffix) {
		try {
			twitter.updateStatus(new StatusUpdate(message + " #ExampleGames "
					+ suffix));
			return true;
		} catch (TwitterException e) {
			Log.e("SOCIAL_DEBUG", e.getMessage());
		}
		return false;
	}

	/**
	 * For example, infoType 1 returns the screen name, 3 returns the numeric id as a string, and
	 * any other masked value returns an empty string.
	 */
	public static String QueryProfile(int infoType) {
		if ((infoType & QUERY_TYPE_MASK) == QUERY_ID) {
			try {
				return twitter.getId() + "";
			} catch (TwitterException e) {
				Log.e("SOCIAL_DEBUG", e.getMessage());
			}
			return "";
		}
		try {
			if ((infoType & QUERY_TYPE_MASK) == QUERY_SCREEN_NAME) {
				return twitter.getScreenName();
			}
			return "";
		} catch (TwitterException e) {
			Log.e("SOCIAL_DEBUG", e.getMessage());
		}
		return "";
	}

	/**
	 * Persists the token currently held by the client and returns the result of commit, while a
	 * TwitterException wipes the stored session instead.
	 */
	private static boolean SaveAuth() {
		SharedPreferences.Editor tempEditor = instance.context
				.getSharedPreferences(SESSION_PREFS_NAME, PREFS_MODE_PRIVATE)
				.edit();
		try {
			AccessToken tempAccessToken = twitter.getOAuthAccessToken();

			tempEditor.putString(ACCESS_TOKEN_KEY, tempAccessToken.getToken());
			tempEditor.putString(TOKEN_SECRET_KEY,
					tempAccessToken.getTokenSecret());
			return tempEditor.commit();
		} catch (TwitterException tempTwitterException) {
			ClearAuth();
		}
		return false;
	}

	public static void SetApiKey(String apiKey) {
		TwitterAndroidGLSocialLib.apiKey = apiKey;
	}

	public static void SetConsumerKey(String consumerKey) {
		TwitterAndroidGLSocialLib.consumerKey = consumerKey;
	}

	public static void SetConsumerSecret(String consumerSecret) {
		TwitterAndroidGLSocialLib.consumerSecret = consumerSecret;
	}

	/**
	 * Runs on the worker thread. It fetches a request token when neither a token nor a cached URL
	 * exists, tries the stored session, and otherwise opens the authorization page.
	 */
	private void startLogin() {
		try {
			// With no request token but a cached URL, requestToken stays null and
			// getAuthenticationURL is never reached, since authUrl is reused.
			if (this.requestToken == null) {
				if (authUrl == null)
					this.requestToken = twitter
							.getOAuthRequestToken(CALLBACK_URL);
			} else if ((this.accessToken == "")
					|| (this.accessTokenSecret == null)) {
				if (authUrl == null)
					this.requestToken = twitter
							.getOAuthRequestToken(CALLBACK_URL);
			} else {
				// A request token and access token already held mean the client is logged in, so
				// native code is notified directly.
				onLogin();
				return;
			}
			// The stored session is tried before any page is shown, and on success the request
			// token fetched above goes unused.
			if (LoadAuth()) {
				onLogin();
				return;
			}
			// The cached URL is reused across attempts until Logout, a failed exchange or a timeout
			// clears it; a new request token is then fetched above.
			if (authUrl == null)
				authUrl = this.requestToken.getAuthenticationURL();
			// The page is shown only after loginInProgress is set, so repeated Login calls are
			// ignored until the callback, a cancel or a timeout.
			Intent intent = new Intent(context, TwitterDialog.class);
			intent.putExtra("URL", authUrl);
			this.loginInProgress = true;
			this.activity.startActivity(intent);
			return;
		} catch (TwitterException logTwitterException) {
			Log.e("SOCIAL_DEBUG", "Twitter login: "
					+ logTwitterException.getMessage());

			// This specific message is reported to native code with page_not_found true, and any
			// other error with false. Both paths wipe the stored session.
			if ("Received authentication challenge is null".equals(logTwitterException.getMessage())) {
				ClearAuth();
				this.loginInProgress = false;
				onFailed(true);
			} else {
				ClearAuth();
				this.loginInProgress = false;
				onFailed(false);
			}
		}
	}

	/**
	 * Exchanges the verifier from the callback for an access token, installs it, saves it and
	 * notifies native code of the login.
	 */
	private void handleCallbackUri(Uri uri) {
		if (uri != null) {
			try {
				String str = uri.getQueryParameter(OAUTH_VERIFIER_PARAM);
				// A missing or empty verifier is treated as a user cancel, which through
				// onCancel(true) also logs out.
				if ((str != null) && !str.equals("")) {
					AccessToken token = twitter.getOAuthAccessToken(
							this.requestToken, str);
					this.accessToken = token.getToken();
					this.accessTokenSecret = token.getTokenSecret();
					twitter.setOAuthAccessToken(token);
					this.loginInProgress = false;
					SaveAuth();
					onLogin();
					return;
				}
				this.loginInProgress = false;
				onCancel(true);
				return;
			} catch (TwitterException logTwitterException) {
				Log.e("SOCIAL_DEBUG", logTwitterException.getMessage());

				this.loginInProgress = false;
				// Dropping the cached URL makes the next attempt fetch a new request token, since
				// the old one was not exchanged.
				authUrl = null;
				onFailed(false);
			}
		}
	}

	private boolean isLoginPending() {
		return this.loginInProgress;
	}

	public static native void nativeInit();

	public static native void onCancel();

	/**
	 * With cancel true, the session and tokens are wiped before native code is told of the cancel.
	 */
	public static void onCancel(boolean cancel) {
		if (cancel) {
			Logout();
		}
		instance.loginInProgress = false;
		onCancel();
	}

	public static native void onFailed(boolean page_not_found);

	public static native void onLogin();

	/**
	 * Called from the web view's thread, so the token exchange runs on a new thread in callback
	 * state.
	 */
	public static void onLogin(Uri uri) {
		instance.callbackUri = uri;
		instance.state = STATE_CALLBACK;
		new Thread(instance).start();
	}

	/**
	 * The state is read when the thread runs, so an onLogin(Uri) in between changes which branch
	 * runs.
	 */
	@Override
	public void run() {
		if (this.state == 0) {
			startLogin();
		} else if (this.state == STATE_CALLBACK && this.callbackUri != null) {
			handleCallbackUri(callbackUri);
		}
	}
}
