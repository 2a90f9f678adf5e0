/*
 * Checks the banner round trip on Robolectric. showBanner fetches on its own thread, and the test
 * runs the main looper until the overlay exists. It then checks where the overlay sits, what it
 * shows and the request that was sent. hideBanner must undo all of it.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftMKHM.GLUtils.Encrypter;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class AdServerTest {

	@Test
	public void bannerShowsTheFetchedAdInTheGameLayoutAndHideRemovesIt() throws Exception {
		Game game = Host.startGame();
		AdServer server = game.adServer;
		// The game's RelativeLayout, the same container AdServer was given.
		ViewGroup layout = (ViewGroup) Game.gameView.getParent();

		server.showBanner(1);
		// Polls because the fetch runs on another thread and its view work is posted back to the
		// main looper.
		Host.await(() -> server.adOverlay != null, "the banner");

		assertSame(layout, server.adOverlay.getParent());
		assertSame(server.adOverlay, server.adWebView.getParent());
		assertEquals(Servers.BANNER, shadowOf(server.adWebView).getLastLoadData().data);
		// Language 1 fills lg with FR, and with no device id the fallback udid is sent; spaces are
		// dropped just as showBanner drops them.
		String query = ("from=MKHM&country=" + Locale.getDefault().getCountry() + "&lg=FR&udid=DEMO_EMU_001&d="
				+ Build.MANUFACTURER + "_" + Build.MODEL + "&f=" + Build.VERSION.RELEASE
				+ "&game_ver=1.1.5&igp_rev=1002&os=android").replace(" ", "");
		assertTrue(Servers.requests.contains("ads.example /redir/ads/hocscreen.php?data=" + Encrypter.crypt(query) + "&enc=1"));

		server.hideBanner();
		// hideBanner only posts its work, so the looper must run before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(server.adOverlay);
		// Only the game surface remains in the layout.
		assertEquals(1, layout.getChildCount());
		assertNull(server.adWebView.getParent());
		assertEquals(View.GONE, server.adWebView.getVisibility());
		assertEquals("", shadowOf(server.adWebView).getLastLoadData().data);
	}
}
