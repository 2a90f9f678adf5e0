/*
 * Hosts the native engine. It loads the engine's library and puts the GL surface in a
 * RelativeLayout, which also receives the ad overlay. It also exposes static hooks that native
 * code and other activities call. onCreate must run before anything else, since instance, gameView
 * and the social-library singletons are set there. Screen and connectivity broadcasts go to
 * ScreenReceiver, which updates the static flags, and the lifecycle methods pause or resume the
 * surface according to them. Keyboard requests arrive as messages on handler, so they run on the
 * main thread.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftMKHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook.FacebookAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftMKHM.glsociallib.twitter.TwitterAndroidGLSocialLib;

import twitter4j.internal.logging.AndroidLoggerFactory;

/**
 * The game's activity: holds the engine's view and the glue the engine calls.
 */
public class Game extends Activity {
	/**
	 * Set in onCreate and read statically by LaunchIGP, LaunchSplash and other classes; null
	 * before the first onCreate.
	 */
	public static Game instance;
	public static GameGLSurfaceView gameView;
	public static Context mainContext;

	/**
	 * Screen state kept by ScreenReceiver; GameServicesTest shows screen-off clearing the first
	 * three and user-present setting unlocked and userPresent again.
	 */
	public static boolean screenOn = true;
	public static boolean unlocked = true;
	public static boolean userPresent = true;
	public static boolean screenTurnedOn = false;
	public static boolean inBackground = false;
	public static boolean isIGPOpen = false;
	public static boolean resumeReady = true;
	/**
	 * LaunchIGP sets it to 1 and the tests expect 0 after any close; LaunchSplash sets splashState
	 * to 1 the same way.
	 */
	public static int igpState = 0;
	public static int splashState = 0;

	public Handler handler;
	public boolean onlineMode = false;
	public AdServer adServer;
	private ScreenReceiver screenReceiver;

	static {
		// Runs before any native method of this class can be called; if the library cannot be
		// loaded, class initialization fails.
		System.loadLibrary("game");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mainContext = this;
		// Device.getDeviceId depends on this, for example inside AdServer's fetch.
		SUtils.setContext(this);
		// Set before the Twitter library is constructed below, so twitter4j picks the Android
		// logger.
		System.setProperty("twitter4j.loggerFactory", AndroidLoggerFactory.class.getName());

		// Bound to the main looper so other threads can post keyboard requests: what 2 shows the
		// soft keyboard, 3 hides it, and any other code is ignored.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					gameView.showKeyboard();
				} else if (msg.what == 3) {
					gameView.hideKeyboard();
				}
			}
		};

		// This same layout is the container given to AdServer, so the surface stays its first
		// child.
		RelativeLayout layout = new RelativeLayout(this);
		gameView = new GameGLSurfaceView(this);
		layout.addView(gameView);
		setContentView(layout);

		// Screen events and connectivity changes share one receiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, filter);

		// The FacebookAndroidGLSocialLib constructor stores itself as that class's static
		// instance, which its static entry points need; the objects are not kept here.
		new TwitterAndroidGLSocialLib(this, this);
		new FacebookAndroidGLSocialLib(this, this);
		adServer = new AdServer(this, layout);
		IGPFreemiumActivity.nativeInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		inBackground = false;
		// While the screen is locked the surface stays paused; onScreenUnlocked resumes it later.
		if (unlocked)
			gameView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		inBackground = true;
		gameView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super, matching the registration in onCreate.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	/** Called by the ScreenReceiver when the user unlocks the screen while the game is in front. */
	public void onScreenUnlocked() {
		gameView.onResume();
	}

	/** Opens the IGP overlay in the given language. */
	public static void LaunchIGP(int language) {
		// Marks the overlay open before it starts; the tests expect any close to reset isIGPOpen
		// and igpState to 0.
		isIGPOpen = true;
		igpState = 1;
		Intent intent = new Intent(instance, IGPFreemiumActivity.class);
		intent.putExtra("language", language);
		// Always false from here; only an intent with true makes the overlay use sensor portrait.
		intent.putExtra("isPortrait", false);
		instance.startActivity(intent);
	}

	/** Opens the splash ad in the given language. */
	public static void LaunchSplash(int language) {
		splashState = 1;
		Intent intent = new Intent(instance, SplashScreenActivity.class);
		intent.putExtra("language", language);
		instance.startActivity(intent);
	}

	/**
	 * Called on close with the page's two reward counts, or 0 and 0 when the page stored none.
	 */
	public static native void nativeOnIGPClose(int rewardsAvailable, int rewardsUser);

	public static native void ConectionChange();
}
