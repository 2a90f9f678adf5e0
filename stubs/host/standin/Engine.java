/*
 * Stand-in for the native engine (libgame.so, not here): Robolectric shadows of every native
 * method of the game's Java side. Each call is recorded in order and printed, so a run shows what
 * the engine was told. Registered in src/test/resources/robolectric.properties.
 */
package standin;

import com.solsatra.android.ANMP.GloftMKHM.Game;
import com.solsatra.android.ANMP.GloftMKHM.GameGLSurfaceView;
import com.solsatra.android.ANMP.GloftMKHM.GameRenderer;
import com.solsatra.android.ANMP.GloftMKHM.IGPFreemiumActivity;
import com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook.FacebookAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftMKHM.glsociallib.twitter.TwitterAndroidGLSocialLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGLSurfaceView;

public class Engine {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void told(String call) {
		calls.add(call);
		System.out.println("engine <- " + call);
	}

	@Implements(Game.class)
	public static class ShadowGame extends ShadowActivity {
		@Implementation
		protected static void nativeOnIGPClose(int rewardsAvailable, int rewardsUser) {
			told("Game.nativeOnIGPClose(" + rewardsAvailable + ", " + rewardsUser + ")");
		}

		@Implementation
		protected static void ConectionChange() {
			told("Game.ConectionChange()");
		}
	}

	@Implements(IGPFreemiumActivity.class)
	public static class ShadowIGPFreemiumActivity extends ShadowActivity {
		@Implementation
		protected static void nativeInit() {
			told("IGPFreemiumActivity.nativeInit()");
		}
	}

	/** The engine's surface: its GL thread is paused and resumed with the view. */
	@Implements(GameGLSurfaceView.class)
	public static class ShadowGameGLSurfaceView extends ShadowGLSurfaceView {
		/**
		 * Only records the call; unlike GLSurfaceView.onResume on Android, no rendering thread is
		 * resumed and no GL context is re-created here.
		 */
		@Implementation
		protected void onResume() {
			told("GameGLSurfaceView.onResume()");
		}

		@Implementation
		protected void onPause() {
			// Only records the call; unlike GLSurfaceView.onPause on Android, no rendering thread
			// is paused and the GL context is not released.
			told("GameGLSurfaceView.onPause()");
		}
	}

	@Implements(GameRenderer.class)
	public static class ShadowGameRenderer {
		@Implementation
		protected static void nativeInit() {
			told("GameRenderer.nativeInit()");
		}

		@Implementation
		protected static void nativeResize(int width, int height) {
			told("GameRenderer.nativeResize(" + width + ", " + height + ")");
		}

		@Implementation
		protected static void nativeRender() {
			told("GameRenderer.nativeRender()");
		}

		@Implementation
		protected static void onKeyboardFinish(String text, int flag) {
			told("GameRenderer.onKeyboardFinish(" + text + ", " + flag + ")");
		}
	}

	@Implements(TwitterAndroidGLSocialLib.class)
	public static class ShadowTwitterAndroidGLSocialLib {
		@Implementation
		protected static void nativeInit() {
			told("TwitterAndroidGLSocialLib.nativeInit()");
		}

		@Implementation
		protected static void onCancel() {
			told("TwitterAndroidGLSocialLib.onCancel()");
		}

		@Implementation
		protected static void onFailed(boolean pageNotFound) {
			told("TwitterAndroidGLSocialLib.onFailed(" + pageNotFound + ")");
		}

		@Implementation
		protected static void onLogin() {
			told("TwitterAndroidGLSocialLib.onLogin()");
		}
	}

	@Implements(FacebookAndroidGLSocialLib.class)
	public static class ShadowFacebookAndroidGLSocialLib {
		@Implementation
		protected static void nativeOnFBDialogDidComplete() {
			told("FacebookAndroidGLSocialLib.nativeOnFBDialogDidComplete()");
		}

		@Implementation
		protected static void nativeOnFBDialogDidNotComplete() {
			told("FacebookAndroidGLSocialLib.nativeOnFBDialogDidNotComplete()");
		}

		@Implementation
		protected static void nativeOnFBFailWithError() {
			told("FacebookAndroidGLSocialLib.nativeOnFBFailWithError()");
		}

		@Implementation
		protected static void nativeOnFBDataLoad(String data) {
			told("FacebookAndroidGLSocialLib.nativeOnFBDataLoad(" + data + ")");
		}
	}
}
