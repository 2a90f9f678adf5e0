/*
 * Smoke test of launching: the surface sits in the content layout, a ScreenReceiver is registered,
 * and onCreate made its native init calls.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.Engine;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void launcherStartsTheGame() throws Exception {
		Game game = Host.startGame();

		ViewGroup content = game.findViewById(android.R.id.content);
		// content's first child is the RelativeLayout built in onCreate, whose first child is the
		// surface.
		assertSame(Game.gameView, ((ViewGroup) content.getChildAt(0)).getChildAt(0));
		boolean registered = false;
		// Scans every receiver on the application for a ScreenReceiver whose filter includes
		// user-present, the action that leads to the surface resuming.
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			registered |= wrapper.getBroadcastReceiver() instanceof ScreenReceiver
					&& wrapper.getIntentFilter().hasAction(Intent.ACTION_USER_PRESENT);
		}
		assertTrue(registered);
		// These show onCreate ran through the social libraries and the overlay's native setup.
		assertTrue(Engine.calls.contains("IGPFreemiumActivity.nativeInit()"));
		assertTrue(Engine.calls.contains("TwitterAndroidGLSocialLib.nativeInit()"));
	}
}
