/*
 * Tests the promotion overlay end to end on Robolectric. It covers launching through
 * Game.LaunchIGP, the encrypted request and the frame built around it, and every way of closing
 * with the reward counts passed to native. It also covers link routing, the info toggle, the
 * loading dialog and the item fetch. The overlay keeps its views and flags in static fields, so
 * the tests read them straight from IGPFreemiumActivity after each launch.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.ANMP.GloftMKHM.GLUtils.Encrypter;

import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Engine;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class IGPFreemiumActivityTest {
	/**
	 * Given to the telephony service for the second pass of the launch test.
	 */
	private static final String DEVICE_ID = "356938035643809";
	private Game game;

	@Before
	public void startGame() throws Exception {
		game = Host.startGame();
	}

	/**
	 * LaunchIGP records the intent, and the activity is built from exactly that intent so its
	 * language and orientation extras apply.
	 */
	private IGPFreemiumActivity openIgp(int language) {
		Game.LaunchIGP(language);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(IGPFreemiumActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(IGPFreemiumActivity.class, intent).setup().get();
	}

	private static void touchUp(View button) {
		// The button listeners act only on release, so a lone ACTION_UP is enough.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * The client the overlay set on its WebView, used to drive link handling directly.
	 */
	private static WebViewClient pageClient() {
		return shadowOf(IGPFreemiumActivity.webView).getWebViewClient();
	}

	@Test
	public void launchIgpLoadsTheEncryptedUrlInTheFramedLayout() {
		// The first pass has no device id, so the fallback udid is expected; the loop's last line
		// sets one, which the second pass must send.
		for (String udid : new String[] { "DEMO_EMU_001", DEVICE_ID }) {
			openIgp(1);
			// Language 1 gives lg=FR; the query, with spaces removed, is XOR-hex encoded by
			// Encrypter and sent as data with enc=1.
			String query = ("from=MKHM&country=" + Locale.getDefault().getCountry() + "&lg=FR&udid=" + udid
					+ "&ver=1.1.5&d=" + Build.MANUFACTURER + "_" + Build.MODEL + "&f=" + Build.VERSION.RELEASE
					+ "&game_ver=1.1.5&igp_rev=1002&type=GOOGLEMP&rewards=1").replace(" ", "");
			assertEquals("https://ads.example/redir/freemium/hdfreemium.php?data=" + Encrypter.crypt(query) + "&enc=1",
					shadowOf(IGPFreemiumActivity.webView).getLastLoadedUrl());
			shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
		}
		assertTrue(Game.isIGPOpen);
		// The frame background follows the language, here the French window.
		assertEquals(R.drawable.window_fr, shadowOf(IGPFreemiumActivity.webContainer.getBackground()).getCreatedFromResId());
		// The WebView and both buttons share one container, which must have been given a positive
		// width.
		assertSame(IGPFreemiumActivity.webContainer, IGPFreemiumActivity.webView.getParent());
		assertSame(IGPFreemiumActivity.webContainer, IGPFreemiumActivity.closeButton.getParent());
		assertSame(IGPFreemiumActivity.webContainer, IGPFreemiumActivity.infoButton.getParent());
		assertTrue(IGPFreemiumActivity.webContainer.getLayoutParams().width > 0);

		// An intent asking for portrait, made without LaunchIGP, must request sensor portrait.
		Intent portrait = new Intent().putExtra("isPortrait", true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
				Robolectric.buildActivity(IGPFreemiumActivity.class, portrait).setup().get().getRequestedOrientation());
	}

	@Test
	public void everyWayOfClosingHandsTheStoredRewardsToNative() throws Exception {
		for (String setter : new String[] { "getInstalledGames", "getRewardsAvailable", "getRewardsUser" }) {
			// From target 17 on, page script sees only annotated methods.
			assertTrue(setter, IGPFreemiumActivity.IGPInterface.class.getMethod(setter, String.class)
					.isAnnotationPresent(JavascriptInterface.class));
		}
		// From target 28 on, the http ads, item queries and Twitter sign-in need cleartext allowed.
		assertTrue((game.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
		// Each closer opens a fresh overlay in language 0 and must cause exactly one
		// nativeOnIGPClose; nothing stored comes first, before any pass has called the setters.
		String[] closers = { "nothing stored", "close button", "back key", "signal-back link" };
		for (String closer : closers) {
			Engine.calls.clear();
			IGPFreemiumActivity igp = openIgp(0);
			// The object the overlay registered under JSInterface, called here as the page script
			// would call it.
			IGPFreemiumActivity.IGPInterface page = (IGPFreemiumActivity.IGPInterface) shadowOf(IGPFreemiumActivity.webView)
					.getJavascriptInterface("JSInterface");
			// With nothing stored the close reports 0 and 0; the stored strings 5 and 2 arrive as
			// the numbers 5 and 2.
			String rewards = "(0, 0)";
			if (!closer.equals("nothing stored")) {
				page.getInstalledGames("MKHM,ABCD");
				page.getRewardsAvailable("5");
				page.getRewardsUser("2");
				assertEquals("MKHM,ABCD", IGPFreemiumActivity.getInstalledGames());
				assertEquals("5", IGPFreemiumActivity.getRewardsAvailable());
				assertEquals("2", IGPFreemiumActivity.getRewardsUser());
				rewards = "(5, 2)";
			}

			if (closer.equals("close button") || closer.equals("nothing stored")) {
				touchUp(IGPFreemiumActivity.closeButton);
			} else if (closer.equals("back key")) {
				// Forces the no-history state so the back key closes instead of going back a page.
				IGPFreemiumActivity.canGoBack = false;
				igp.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				// Any URL starting with the signal-back prefix closes the overlay, even with a
				// path such as /done after it.
				pageClient().shouldOverrideUrlLoading(IGPFreemiumActivity.webView, IGPFreemiumActivity.signalBackUrl + "/done");
			}
			// The whole call list must equal the single close call with the expected pair.
			assertEquals(closer, "[Game.nativeOnIGPClose" + rewards + "]", Engine.calls.toString());
			assertTrue(closer, igp.isFinishing());
			// Every way of closing resets the open flag and sets igpState back to 0.
			assertTrue(closer, !Game.isIGPOpen && Game.igpState == 0);
		}
	}

	@Test
	public void navigationStaysInTheOverlayOrOpensOutside() {
		IGPFreemiumActivity igp = openIgp(1);
		WebView web = IGPFreemiumActivity.webView;
		// The page the overlay loaded first, which the info toggle must return to.
		String page = web.getUrl();

		// The first tap shows the info page; the second restores the first page and clears
		// lastUrl.
		touchUp(IGPFreemiumActivity.infoButton);
		assertEquals(IGPFreemiumActivity.gameInfoUrl, shadowOf(web).getLastLoadedUrl());
		touchUp(IGPFreemiumActivity.infoButton);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertNull(IGPFreemiumActivity.lastUrl);

		// An ordinary link loads inside the same WebView.
		pageClient().shouldOverrideUrlLoading(web, "http://ads.example/redir/freemium/next.php");
		assertEquals("http://ads.example/redir/freemium/next.php", shadowOf(web).getLastLoadedUrl());
		// Two history entries make canGoBack true, and onPageFinished copies it into the shared
		// flag.
		shadowOf(web).pushEntryToHistory(page);
		shadowOf(web).pushEntryToHistory("http://ads.example/redir/freemium/next.php");
		pageClient().onPageFinished(web, "http://ads.example/redir/freemium/next.php");
		assertTrue(IGPFreemiumActivity.canGoBack);
		// With history, back goes back one page and leaves the overlay open.
		igp.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(!igp.isFinishing());

		// Market, video and redirect links each leave the overlay as an ACTION_VIEW intent.
		String[] outside = { "market://details?id=com.example.game", "vnd.youtube:abc123",
				IGPFreemiumActivity.redirUrlPrefix + "MKHM&op=ITEM" };
		for (String link : outside) {
			pageClient().shouldOverrideUrlLoading(web, link);
			Intent opened = shadowOf(igp).getNextStartedActivity();
			assertEquals(link, Intent.ACTION_VIEW, opened.getAction());
		}

		// Progress 30 opens the loading dialog with the French string for language 1; progress 100
		// dismisses it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.IGP_LOADING_FR), shadowOf(loading).getMessage().toString());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertTrue(!loading.isShowing());
	}

	@Test
	public void retrieveItemsHandsTheServersReplyToTheCallback() throws Exception {
		// A one-slot queue lets the test wait for the callback whichever thread it runs on.
		final BlockingQueue<String> replies = new ArrayBlockingQueue<String>(1);
		IGPFreemiumActivity.retrieveItems(1, "MKHM", new ItemsCallback() {
			public void onItemsRetrieved(String items) {
				replies.add(items);
			}
		});

		// Waits up to ten seconds; a timeout yields null, which fails the comparison.
		assertEquals(Servers.ITEMS, replies.poll(10, TimeUnit.SECONDS));
		// The server must have seen the item query for MKHM in French, encoded and marked enc=1.
		assertTrue(Servers.requests.contains(
				"ads.example /redir/?data=" + Encrypter.crypt("from=MKHM&lg=FR&op=items") + "&enc=1"));
	}
}
