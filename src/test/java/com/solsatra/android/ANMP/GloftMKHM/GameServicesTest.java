/*
 * Exercises the game's services on Robolectric, each test starting the game through Host. It
 * covers the key provider's insert, query, update and delete, and the text keyboard and what it
 * hands to native code. It also covers the screen and connectivity broadcasts, the font views, and
 * analytics sessions for the overlay and splash activities. Native calls are checked through
 * Engine.calls, a list of call strings that tests clear before acting so only their own calls are
 * compared.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.solsatra.layout.DataDownloaderButton;
import com.solsatra.layout.DataDownloaderTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

	/**
	 * Reads every row as name=value sorted by name, so expected lists do not depend on insert
	 * order; try-with-resources closes the cursor.
	 */
	private static List<String> keys(ContentResolver resolver) {
		List<String> keys = new ArrayList<String>();
		try (Cursor c = resolver.query(KeyProvider.CONTENT_URI, new String[] { "name", "value" }, null, null, "name")) {
			while (c.moveToNext())
				keys.add(c.getString(0) + "=" + c.getString(1));
		}
		return keys;
	}

	@Test
	public void keyProviderSharesKeysOnlyAtItsUri() throws Exception {
		ContentResolver resolver = Host.startGame().getContentResolver();
		// Both keys are inserted at the provider's base URI.
		for (String[] key : new String[][] { { "gold", "A1" }, { "silver", "B2" } }) {
			ContentValues values = new ContentValues();
			values.put("name", key[0]);
			values.put("value", key[1]);
			resolver.insert(KeyProvider.CONTENT_URI, values);
		}
		// Sorted by name, gold comes before silver.
		assertEquals(Arrays.asList("gold=A1", "silver=B2"), keys(resolver));

		ContentValues changed = new ContentValues();
		changed.put("value", "C3");
		// Each call must affect exactly one row: silver's value becomes C3, then gold is removed,
		// leaving one row.
		assertEquals(1, resolver.update(KeyProvider.CONTENT_URI, changed, "name=?", new String[] { "silver" }));
		assertEquals(1, resolver.delete(KeyProvider.CONTENT_URI, "name=?", new String[] { "gold" }));
		assertEquals(Arrays.asList("silver=C3"), keys(resolver));
		assertEquals(KeyProvider.CONTENT_TYPE, resolver.getType(KeyProvider.CONTENT_URI));

		// A path below the base URI does not match, and both query and delete reject it with
		// IllegalArgumentException instead of returning nothing.
		Uri unknown = Uri.withAppendedPath(KeyProvider.CONTENT_URI, "other");
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
	}

	/**
	 * Sends key-down events only, which is what GameGLSurfaceView.onKeyDown hands to the keyboard,
	 * then idles the looper so posted work such as hiding the soft input runs.
	 */
	private static void type(int... keyCodes) {
		for (int keyCode : keyCodes)
			Game.gameView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keyboardTakesAllowedKeysAndHandsTheTextToNative() throws Exception {
		Game game = Host.startGame();
		InputMethodManager input = game.getSystemService(InputMethodManager.class);
		Keyboard keyboard = Game.gameView.keyboard;
		// Cleared so only the keyboard's onKeyboardFinish calls are compared below.
		Engine.calls.clear();

		// Starts from Player, and the 8 caps the text, as the first result shows; the idle lets
		// the show request reach the input method before visibility is checked.
		keyboard.show("Player", 8, false, 0, 0, 100, 50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(input).isSoftInputVisible());
		// Trace: delete gives Playe, the @ key is not taken, 1 2 3 give Playe123 at 8 characters,
		// 4 is dropped at the limit, and enter hands Playe123 to native and hides the soft input.
		type(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_AT, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
				KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_ENTER);
		assertFalse(shadowOf(input).isSoftInputVisible());

		keyboard.show("Player", 8, false, 0, 0, 100, 50);
		// Back after typing a reports the starting text Player, not Playera.
		type(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_BACK);
		keyboard.show("Player", 8, false, 0, 0, 100, 50);
		// Seven deletes empty the six-letter text and press once more; enter then still reports
		// Player, so empty input gives back the starting text.
		type(KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL,
				KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_ENTER);
		keyboard.show("Player", 8, false, 0, 0, 100, 50);
		// The x key arrives lowercase, and submit ends input as enter does, reporting Playerx.
		type(KeyEvent.KEYCODE_X);
		keyboard.submit();
		// All four rounds report flag 0, in order.
		assertEquals(Arrays.asList("GameRenderer.onKeyboardFinish(Playe123, 0)", "GameRenderer.onKeyboardFinish(Player, 0)",
				"GameRenderer.onKeyboardFinish(Player, 0)", "GameRenderer.onKeyboardFinish(Playerx, 0)"), Engine.calls);
	}

	/**
	 * ScreenReceiver gets the broadcast through the main looper, so the helper idles it before the
	 * flags are read.
	 */
	private static void broadcast(Game game, String action) {
		game.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenAndNetworkBroadcastsReachTheGame() throws Exception {
		Game game = Host.startGame();
		Engine.calls.clear();
		// Screen off clears screenOn, unlocked and userPresent together.
		broadcast(game, Intent.ACTION_SCREEN_OFF);
		assertFalse(Game.screenOn || Game.unlocked || Game.userPresent);
		broadcast(game, Intent.ACTION_SCREEN_ON);
		// Screen on alone does not unlock: it sets screenOn and screenTurnedOn and clears
		// resumeReady.
		assertTrue(Game.screenOn && Game.screenTurnedOn && !Game.resumeReady);
		broadcast(game, Intent.ACTION_USER_PRESENT);
		assertTrue(Game.unlocked && Game.userPresent);
		// Across the whole sequence, the only engine-side effect is one surface resume, reached
		// when the user becomes present.
		assertEquals(Arrays.asList("GameGLSurfaceView.onResume()"), Engine.calls);

		// With no active network, a connectivity change while onlineMode is false tells native
		// nothing; with onlineMode true the same change calls ConectionChange once.
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		broadcast(game, ConnectivityManager.CONNECTIVITY_ACTION);
		game.onlineMode = true;
		broadcast(game, ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(Arrays.asList("GameGLSurfaceView.onResume()", "Game.ConectionChange()"), Engine.calls);
	}

	@Test
	public void fontViewsShowTheAssetFont() throws Exception {
		Game game = Host.startGame();
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		// Both font views must load the bundled font asset instead of the system default.
		for (TextView view : new TextView[] { new DataDownloaderButton(game, attrs), new DataDownloaderTextView(game, attrs) }) {
			ShadowLegacyTypeface font = Shadow.extract(view.getTypeface());
			assertEquals("fonts/DejaVuSans.ttf", font.getFontDescription().getFamilyName());
		}
	}

	@Test
	public void overlayAndSplashReportSessionsToAnalytics() throws Exception {
		Game game = Host.startGame();
		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		// Both session logs are cleared so only the two activities below are counted.
		FlurryAgent.sessions.clear();
		EasyTracker.getInstance().sessions.clear();

		// LaunchIGP only starts an intent; the test builds the activity from that intent and runs
		// it through setup.
		Game.LaunchIGP(0);
		ActivityController<IGPFreemiumActivity> igp = Robolectric.buildActivity(IGPFreemiumActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		// Closed as a user would close it, then driven through the rest of its lifecycle so the
		// stop-side reporting runs.
		igp.get().closeOverlay();
		igp.pause().stop().destroy();
		Game.LaunchSplash(0);
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		// The splash is left with back, not closeOverlay.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();

		// Flurry sees only the overlay's session, while EasyTracker sees both activities, each
		// start followed by its end.
		assertEquals(Arrays.asList("start IGPFreemiumActivity", "end IGPFreemiumActivity"), FlurryAgent.sessions);
		assertEquals(Arrays.asList("start IGPFreemiumActivity", "end IGPFreemiumActivity", "start SplashScreenActivity",
				"end SplashScreenActivity"), EasyTracker.getInstance().sessions);
	}
}
