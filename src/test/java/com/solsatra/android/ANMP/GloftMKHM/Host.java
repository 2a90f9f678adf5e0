package com.solsatra.android.ANMP.GloftMKHM;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import standin.Engine;
import standin.GameLauncher;
import standin.Servers;

/** Test helpers: the started game, and waiting for work done on other threads. */
public class Host {

	/** Starts the game from the launcher intent, with the server stand-ins up. */
	public static Game startGame() throws Exception {
		Servers.start();
		return (Game) GameLauncher.launch();
	}

	/** Runs the main looper until the engine has been told call. */
	public static void awaitEngine(String call) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!Engine.calls.contains(call)) {
			if (System.currentTimeMillis() > end)
				fail("engine was not told " + call + "; it was told " + Engine.calls);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
