/*
 * Checks the Twitter bridge end to end against the HTTP handlers in Servers. Login starts a
 * TwitterDialog activity with the authenticate URL. The test builds that activity and plays the
 * browser: it fetches the page without following redirects, then hands the callback URL to the
 * dialog's WebViewClient. Engine.calls records the login, cancel and failure callbacks, and the
 * twitter-session preferences hold the saved token. Setup sets the consumer key and secret before
 * Init and then logs out, so every test starts with no saved session and an empty record.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftMKHM.Game;
import com.solsatra.android.ANMP.GloftMKHM.Host;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.Engine;
import standin.Servers;
import twitter4j.internal.logging.Logger;

@RunWith(RobolectricTestRunner.class)
public class TwitterAndroidGLSocialLibTest {
	private static final String LOGIN = "TwitterAndroidGLSocialLib.onLogin()";
	private static final String CANCEL = "TwitterAndroidGLSocialLib.onCancel()";
	private Game game;

	@Before
	public void initAsTheEngineDoes() throws Exception {
		game = Host.startGame();
		TwitterAndroidGLSocialLib.SetConsumerKey("consumer-key");
		TwitterAndroidGLSocialLib.SetConsumerSecret("consumer-secret");
		TwitterAndroidGLSocialLib.Init();
		// Logout drops any session an earlier test saved; the record is cleared after it so
		// nothing from setup is counted.
		TwitterAndroidGLSocialLib.Logout();
		Engine.calls.clear();
	}

	/** Logs in up to the dialog; returns the dialog's web view. */
	private WebView openDialog() throws Exception {
		TwitterAndroidGLSocialLib.Login();
		// The test waits until an activity start is queued on the game before taking the intent.
		Host.await(() -> shadowOf(game).peekNextStartedActivity() != null, "the dialog");
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The URL extra must point at the authenticate page with a request token, which Servers
		// issues as rt plus a serial number.
		assertTrue(intent.getStringExtra("URL").startsWith("http://api.twitter.com/oauth/authenticate?oauth_token="));
		TwitterDialog dialog = Robolectric.buildActivity(TwitterDialog.class, intent).setup().get();
		// The dialog's content view holds the web view as its first child.
		return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Where the authentication page sends the browser once the user agrees. */
	private static String agree(WebView web) throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed so the Location header can be read. Servers answers a known
		// request token with a 302 to its callback URL, adding oauth_token and a fresh
		// oauth_verifier.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return page.getHeaderField("Location");
	}

	private static void follow(WebView web, String url) {
		// The client must return true, meaning it handles the callback URL itself instead of
		// letting the view load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
	}

	private void login() throws Exception {
		WebView web = openDialog();
		follow(web, agree(web));
		Host.awaitEngine(LOGIN);
	}

	@Test
	public void loginGoesThroughTheBrowserOnceThenUsesTheSavedSession() throws Exception {
		assertFalse(TwitterAndroidGLSocialLib.IsLoggedIn());
		login();
		assertTrue(TwitterAndroidGLSocialLib.IsLoggedIn());
		// Servers builds access tokens from the player's id 1001, hence the 1001- prefix.
		assertTrue(game.getSharedPreferences("twitter-session", 0).getString("access_token", "").startsWith("1001-"));

		Engine.calls.clear();
		// A new bridge plus Init must read the saved token back. Login then reports onLogin
		// without starting any dialog.
		new TwitterAndroidGLSocialLib(game, game);
		TwitterAndroidGLSocialLib.Init();
		TwitterAndroidGLSocialLib.Login();
		Host.awaitEngine(LOGIN);
		assertNull(shadowOf(game).getNextStartedActivity());

		TwitterAndroidGLSocialLib.Logout();
		assertFalse(TwitterAndroidGLSocialLib.IsLoggedIn());
		assertTrue(game.getSharedPreferences("twitter-session", 0).getAll().isEmpty());

		// A token Servers never issued is put in the preferences. Login still falls back to the
		// dialog, and the bridge stays logged out.
		game.getSharedPreferences("twitter-session", 0).edit().putString("access_token", "1001-revoked")
				.putString("token-secret", "s").commit();
		openDialog();
		assertFalse(TwitterAndroidGLSocialLib.IsLoggedIn());
	}

	@Test
	public void backOrNoVerifierCancelsAndAForeignVerifierFails() throws Exception {
		WebView web = openDialog();
		TwitterDialog dialog = (TwitterDialog) web.getContext();
		// Back handled on key-up reports onCancel exactly once and finishes the dialog.
		assertTrue(dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals("[" + CANCEL + "]", Engine.calls.toString());
		assertTrue(dialog.isFinishing());

		Engine.calls.clear();
		web = openDialog();
		// A callback carrying no oauth_verifier counts as a cancel, not a failure.
		follow(web, TwitterAndroidGLSocialLib.CALLBACK_URL + "?oauth_token=rt0");
		Host.awaitEngine(CANCEL);

		Engine.calls.clear();
		web = openDialog();
		// A changed verifier makes Servers refuse the access-token exchange with 401, and the
		// engine gets onFailed(false). Servers spends the request token on that exchange, and the
		// login after it shows a fresh attempt still succeeds.
		follow(web, agree(web).replaceAll("oauth_verifier=.*", "oauth_verifier=forged"));
		Host.awaitEngine("TwitterAndroidGLSocialLib.onFailed(false)");
		assertFalse(TwitterAndroidGLSocialLib.IsLoggedIn());
		login();
	}

	@Test
	public void aPendingLoginIsIgnoredUntilItTimesOut() throws Exception {
		openDialog();
		// While the first dialog is pending, a second Login starts nothing; 300 ms is how long the
		// test gives a wrong start to appear.
		TwitterAndroidGLSocialLib.Login();
		Thread.sleep(300);
		assertNull(shadowOf(game).getNextStartedActivity());

		// After HasTimedOut, the next Login starts a dialog again.
		TwitterAndroidGLSocialLib.HasTimedOut();
		openDialog();
	}

	@Test
	public void signedInCallsPostQueryAndFollow() throws Exception {
		login();

		assertTrue(TwitterAndroidGLSocialLib.PublishMessage("Hi", "x"));
		// Servers received the text as the message, then #ExampleGames, then the second argument,
		// separated by spaces.
		assertTrue(Servers.statuses.contains("Hi #ExampleGames x"));
		// QUERY_ID gives the id 1001 from verify_credentials. Field 9 gives player, which in
		// Servers is both name and screen name. Field 2 gives an empty string.
		assertEquals("1001", TwitterAndroidGLSocialLib.QueryProfile(TwitterAndroidGLSocialLib.QUERY_ID));
		assertEquals(Servers.PLAYER, TwitterAndroidGLSocialLib.QueryProfile(9));
		assertEquals("", TwitterAndroidGLSocialLib.QueryProfile(2));

		// IsFollowing gives 0 before following and 1 after. It gives -1 for an unknown screen
		// name, which Servers answers with 404.
		assertEquals(0, TwitterAndroidGLSocialLib.IsFollowing(Servers.PLAYER, "ExampleGames"));
		int pings = Servers.requests.size();
		assertTrue(TwitterAndroidGLSocialLib.FollowApplication("ExampleGames"));
		// FollowApplication also sends a tracking ping over HTTPS, which Servers records as host,
		// then path and query.
		assertTrue(Servers.requests.subList(pings, Servers.requests.size()).stream()
				.anyMatch(r -> r.startsWith("ingameads.examplegames.example /redir/?from=MKHM&op=ANMP&pp=1&t=twitter")));
		assertEquals(1, TwitterAndroidGLSocialLib.IsFollowing(Servers.PLAYER, "ExampleGames"));
		assertEquals(-1, TwitterAndroidGLSocialLib.IsFollowing(Servers.PLAYER, "nobody"));

		System.setProperty("https.proxyHost", "127.0.0.1"); // the tracking server can't be reached
		System.setProperty("https.proxyPort", "9");
		try {
			// FollowApplication must still return true when the ping cannot get through.
			assertTrue(TwitterAndroidGLSocialLib.FollowApplication("ExampleGames"));
		} finally {
			System.clearProperty("https.proxyHost");
		}
	}

	@Test
	public void twitter4jLogsToTheAndroidLog() {
		Logger.getLogger(TwitterAndroidGLSocialLib.class).warn("rate limit", "reached");
		// twitter4j's logger writes to the Android log under tag TWITTER_4J, joining the two
		// message parts with a pipe.
		assertEquals("rate limit|reached", ShadowLog.getLogsForTag("TWITTER_4J").get(0).msg);
	}
}
