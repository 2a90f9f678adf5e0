/*
 * Drives the splash activity under Robolectric. Each test starts the game and makes
 * Game.LaunchSplash start the splash activity. It then builds that activity from the started
 * intent and waits for its web view to load a page. The checks read the static
 * SplashScreenActivity.webView and the static Game fields splashState, resumeReady and
 * mainContext, so each check relies on the latest opened splash having set those statics. The
 * tests cover the ad URL the splash builds, how its web view handles links, alerts and back, and
 * what destroying it leaves in Game.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftMKHM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftMKHM.GLUtils.SUtils;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
	/**
	 * Set anew before each test by Host.startGame; its telephony service and package manager are
	 * shadowed so the splash activity reads values the test controls.
	 */
	private Game game;

	@Before
	public void startGame() throws Exception {
		game = Host.startGame();
		// This device id reappears as the udid parameter of the expected query in the first test,
		// so the two must change together.
		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
	}

	/**
	 * Game.LaunchSplash only queues an intent on game. The activity is built by hand from that
	 * intent through create, start and resume. The method returns only once the web view has a
	 * last loaded URL, because every caller reads webView right after.
	 */
	private ActivityController<SplashScreenActivity> openSplash(int language) throws Exception {
		Game.LaunchSplash(language);
		Intent intent = shadowOf(game).getNextStartedActivity();
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
		Host.await(() -> shadowOf(SplashScreenActivity.webView).getLastLoadedUrl() != null, "the splash page");
		return splash;
	}

	@Test
	public void launchSplashLoadsTheEncryptedUrlWithTheAdSize() throws Exception {
		SplashScreenActivity splash = openSplash(0).get();

		// The expected query is rebuilt from the same device values the activity can read, with
		// language 0 showing as lg=EN. Spaces are stripped because Build values such as the model
		// may contain them, and the encrypted string compared below must match exactly.
		String query = ("from=MKHM&country=" + Locale.getDefault().getCountry() + "&lg=EN&udid=356938035643809&d="
				+ Build.MANUFACTURER + "_" + Build.MODEL + "&f=" + Build.VERSION.RELEASE
				+ "&game_ver=1.1.5&igp_rev=1002&os=android&width=" + SplashScreenActivity.adWidth + "&height="
				+ SplashScreenActivity.adHeight).replace(" ", "");
		// The query is compared in encrypted form, so this holds only while Encrypter.crypt gives
		// the same output for the same input.
		assertEquals("http://ads.example/redir/ads/splashscreen_view.php?data=" + Encrypter.crypt(query) + "&enc=1",
				shadowOf(SplashScreenActivity.webView).getLastLoadedUrl());
		// splashState is 1 while a splash is open; the last test shows destroy returns it to 0.
		assertEquals(1, Game.splashState);
		assertTrue(SplashScreenActivity.adWidth > 0 && SplashScreenActivity.adHeight > 0);

		String shown = shadowOf(SplashScreenActivity.webView).getLastLoadedUrl();
		// loadSplashAd is called from a plain thread while the main looper is not run. The web
		// view's last URL must stay the one shown before, so nothing is loaded straight from the
		// worker thread.
		Thread task = new Thread(() -> splash.loadSplashAd(1, "MKHM"));
		task.start();
		task.join();
		assertEquals("loaded off the UI thread", shown, shadowOf(SplashScreenActivity.webView).getLastLoadedUrl());
	}

	@Test
	public void linksLaunchAppsOrOpenTheMarketAndAlertOrBackClose() throws Exception {
		ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
		ShadowPackageManager packages = shadowOf(game.getPackageManager());
		// Registers a launchable activity for com.example.other. The MAIN and LAUNCHER filter is
		// what Android's getLaunchIntentForPackage looks for, so a webto: link to that package has
		// something to resolve to.
		packages.addActivityIfNotPresent(other);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(other, launcher);

		SplashScreenActivity splash = openSplash(0).get();
		WebView web = SplashScreenActivity.webView;
		// A webto: link followed by a package name starts that package's launcher activity and
		// finishes the splash. The check comes after idling the main looper, so it also holds if
		// the start is posted.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "webto:com.example.other");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(other, shadowOf(splash).getNextStartedActivity().getComponent());
		assertTrue(splash.isFinishing());

		// Each case opens a fresh splash, since the previous one is finishing and webView now
		// refers to the new one's view.
		splash = openSplash(0).get();
		web = SplashScreenActivity.webView;
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.other");
		Intent market = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/details?id=com.example.other", market.getDataString());

		splash = openSplash(0).get();
		web = SplashScreenActivity.webView;
		JsResult alert = Shadow.newInstanceOf(JsResult.class);
		// A JavaScript alert is consumed (true), its result is cancelled rather than confirmed,
		// and the splash closes; the alert text plays no part.
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "http://ads.example/", "bye", alert));
		assertTrue(shadowOf(alert).wasCancelled());
		assertTrue(splash.isFinishing());

		splash = openSplash(0).get();
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void destroyResetsTheGamesSplashState() throws Exception {
		ActivityController<SplashScreenActivity> splash = openSplash(2);
		// resumeReady is cleared first, so the assertion below can only pass if destroying the
		// splash set it.
		Game.resumeReady = false;

		splash.pause().stop().destroy();

		// After destroy, splashState is back to 0, resumeReady is true, and SUtils.getContext
		// returns the very object held in Game.mainContext.
		assertEquals(0, Game.splashState);
		assertTrue(Game.resumeReady);
		assertSame(Game.mainContext, SUtils.getContext());
	}
}
