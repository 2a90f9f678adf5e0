/*
 * Checks the Facebook bridge from the engine's side. Init, Login, Logout, GetUid, RequestGraph,
 * PostToWall and SendRequest are called as statics. Results are read from the ordered callback
 * record in Engine.calls, from the facebook-session preferences and from the SDK object the bridge
 * holds. Login must reach the dialog-complete callback before the calls that need a session. The
 * last test calls the listener and callback classes directly to fix which engine callback each
 * unsuccessful outcome produces.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftMKHM.Game;
import com.solsatra.android.ANMP.GloftMKHM.Host;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class FacebookAndroidGLSocialLibTest {
	/**
	 * Engine call strings exactly as recorded. LOAD is only a prefix, finished by the JSON payload
	 * and a closing parenthesis.
	 */
	private static final String DONE = "FacebookAndroidGLSocialLib.nativeOnFBDialogDidComplete()";
	private static final String NOT_DONE = "FacebookAndroidGLSocialLib.nativeOnFBDialogDidNotComplete()";
	private static final String FAIL = "FacebookAndroidGLSocialLib.nativeOnFBFailWithError()";
	private static final String LOAD = "FacebookAndroidGLSocialLib.nativeOnFBDataLoad(";
	private Game game;

	@Before
	public void initAsTheEngineDoes() throws Exception {
		game = Host.startGame();
		// Each test starts with the bridge initialised for app id app-id; the first assertion of
		// the first test shows no session exists at this point.
		FacebookAndroidGLSocialLib.Init("app-id");
	}

	/**
	 * Preferences under which the bridge saves its session; tests read the access_token key
	 * directly.
	 */
	private SharedPreferences session() {
		return game.getSharedPreferences("facebook-session", 0);
	}

	/**
	 * Waits for the dialog-complete callback, then clears the record so later assertions see only
	 * their own calls.
	 */
	private void login() throws Exception {
		FacebookAndroidGLSocialLib.Login();
		Host.awaitEngine(DONE);
		Engine.calls.clear();
	}

	@Test
	public void loginSavesTheSessionAndInitRestoresIt() throws Exception {
		assertFalse(FacebookAndroidGLSocialLib.IsLoggedIn());
		login();
		assertTrue(FacebookAndroidGLSocialLib.IsLoggedIn());
		String token = session().getString("access_token", null);
		// The saved token begins with the app id followed by a pipe.
		assertTrue(token.startsWith("app-id|"));

		// A new bridge is built and loggedIn is cleared, so being logged in after Init can only
		// come from the saved preferences. The SDK must then hold that same token.
		new FacebookAndroidGLSocialLib(game, game);
		FacebookAndroidGLSocialLib.loggedIn = false;
		FacebookAndroidGLSocialLib.Init("app-id");
		assertTrue(FacebookAndroidGLSocialLib.IsLoggedIn());
		assertEquals(token, FacebookAndroidGLSocialLib.instance.facebook.getAccessToken());
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		login();
		Facebook sdk = FacebookAndroidGLSocialLib.instance.facebook;
		FacebookAndroidGLSocialLib.Logout();
		// The test waits for the SDK session to become invalid before checking the flag and the
		// emptied preferences.
		Host.await(() -> !sdk.isSessionValid(), "the SDK's logout");
		assertFalse(FacebookAndroidGLSocialLib.IsLoggedIn());
		assertTrue(session().getAll().isEmpty());
	}

	@Test
	public void getUidLoadsMeOrFailsWithoutSession() throws Exception {
		Engine.calls.clear();
		// Without a login, GetUid reports failure to the engine instead of loading data.
		FacebookAndroidGLSocialLib.GetUid();
		Host.awaitEngine(FAIL);

		login();
		// With a session, the me object's JSON arrives as the data of the load callback.
		FacebookAndroidGLSocialLib.GetUid();
		Host.awaitEngine(LOAD + "{\"id\":\"100001\",\"name\":\"Stand-in User\"})");
	}

	@Test
	public void graphDataAndWallPostReachNative() throws Exception {
		login();
		FacebookAndroidGLSocialLib.RequestGraph("me/friends");
		Host.awaitEngine(LOAD + "{\"data\":[{\"id\":\"100002\",\"name\":\"Stand-in Friend\"}]})");
		// An unknown graph path ends in the failure callback, not a load.
		FacebookAndroidGLSocialLib.RequestGraph("no/such/path");
		Host.awaitEngine(FAIL);
		FacebookAndroidGLSocialLib.PostToWall("New high score");
		Host.awaitEngine(DONE);
	}

	@Test
	public void sendRequestOpensTheAppRequestsDialog() throws Exception {
		login();
		// The saved session is wiped before SendRequest; the last assertion shows the bridge
		// writes the SDK's token back to the preferences.
		session().edit().clear().commit();
		FacebookAndroidGLSocialLib.SendRequest("100002", "Join me");
		Host.awaitEngine(DONE);

		Facebook sdk = FacebookAndroidGLSocialLib.instance.facebook;
		// The dialog is apprequests, with the user id in to and the text in message.
		assertEquals("apprequests", sdk.dialogAction);
		assertEquals("100002", sdk.dialogParams.getString("to"));
		assertEquals("Join me", sdk.dialogParams.getString("message"));
		assertEquals(sdk.getAccessToken(), session().getString("access_token", null));
	}

	@Test
	public void handlersReportEveryOtherOutcome() {
		Engine.calls.clear();
		// Both dialog listeners map cancel to did-not-complete and both error kinds to fail. Two
		// listeners with three calls each give the six-entry list, in call order.
		for (DialogListener dialog : new DialogListener[] { new FbDialogHandler(), new FbDialogCompleteHandler() }) {
			dialog.onCancel();
			dialog.onDialogError(new DialogError("page failed"));
			dialog.onFacebookError(new FacebookError("refused"));
		}
		assertEquals(Arrays.asList(NOT_DONE, FAIL, FAIL, NOT_DONE, FAIL, FAIL), Engine.calls);

		Engine.calls.clear();
		// Every failure path of the three request callbacks reports fail. Three handlers times
		// four calls gives 12, and the four bad responses below make 16.
		for (FacebookCallback request : new FacebookCallback[] { new FbJsonDataHandler(), new FbUidLoggingHandler(),
				new FbCompleteOnlyHandler() }) {
			request.onIoError(new IOException("offline"));
			request.onMalformedUrl();
			request.onNoData();
			request.onFacebookError(new FacebookError("refused"));
		}
		// Truncated JSON, an error object, a top-level array and a bare true each count as failure
		// for these handlers.
		new FbJsonDataHandler().onResponse("{\"id\":");
		new FbUidLoggingHandler().onResponse("{\"error\":{\"message\":\"expired\"}}");
		new FbJsonDataHandler().onResponse("[]");
		new FbUidLoggingHandler().onResponse("true");
		assertEquals(Collections.nCopies(16, FAIL), Engine.calls);
	}
}
