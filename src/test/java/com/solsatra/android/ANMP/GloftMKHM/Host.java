/*
 * Shared test setup: starts Servers and the launcher. It also offers a polling wait, because
 * queued main-looper work runs only when a test idles it, and work from other threads lands there.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.Engine;
import standin.GameLauncher;
import standin.Servers;

/** Test helpers: the started game, and waiting for work done on other threads. */
public class Host {

	/** Starts the game from the launcher intent, with the server stand-ins up. */
	public static Game startGame() throws Exception {
		// Servers come up first so requests made during launch reach them.
		Servers.start();
		return (Game) GameLauncher.launch();
	}

	/** Runs the main looper until the engine has been told call. */
	public static void awaitEngine(String call) throws InterruptedException {
		// The failure message lists every call seen so far.
		await(() -> Engine.calls.contains(call), "engine told " + call + "; it was told " + Engine.calls);
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	public static void await(BooleanSupplier condition, String what) throws InterruptedException {
		// Ten-second limit; after that the test fails, naming what it waited for.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			// Idles the looper so work posted by runOnUiThread from the other thread runs, then
			// sleeps briefly to give that thread time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
