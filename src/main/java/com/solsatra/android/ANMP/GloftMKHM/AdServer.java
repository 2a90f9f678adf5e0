/*
 * Fetches an ad page on a background thread and shows it in a WebView laid over the game's layout.
 * showBanner fills a URL template from SplashScreenActivity.adUrl and fetches the page. It then
 * hands the reply to the UI thread, which wraps the one shared WebView in an overlay. hideBanner
 * posts ViewCleanupTask to the UI thread to take it down again. adOverlay is the state they share:
 * null means no overlay is attached.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftMKHM.GLUtils.Device;

import java.util.Locale;

/**
 * Shows the ad banner of SplashScreenActivity.adUrl over the game's layout.
 */
public class AdServer {
	/**
	 * Created once in the constructor and reused by every banner, so a later showBanner reloads
	 * this view instead of making another.
	 */
	WebView adWebView;
	/**
	 * Null until a fetch succeeds and attaches an overlay; AdServerTest expects hideBanner's
	 * cleanup to set it back to null, so the next fetch builds a fresh one.
	 */
	View adOverlay;
	private final Activity activity;
	private final ViewGroup container;

	public AdServer(Activity activity, ViewGroup container) {
		this.activity = activity;
		this.container = container;
		adWebView = new WebView(activity);
	}

	/**
	 * Fetches the ad on a thread and shows it on the UI thread.
	 */
	public void showBanner(final int language) {
		new Thread(new Runnable() {
			public void run() {
				String udid = Device.getDeviceId();
				// Without a device id a fixed fallback udid is sent instead, so the request always
				// has a value there.
				if (udid == null)
					udid = "DEMO_EMU_001";
				// Fills each placeholder in turn, then drops every space; for example "Maker_Model
				// A" is sent as "Maker_ModelA".
				String url = SplashScreenActivity.adUrl.replace("VERSION", "1.1.5")
						.replace("LANG", SplashScreenActivity.languages[language])
						.replace("COUNTRY", Locale.getDefault().getCountry()).replace("FROM", "MKHM")
						.replace("DEVICE", Build.MANUFACTURER + "_" + Build.MODEL)
						.replace("FIRMWARE", Build.VERSION.RELEASE).replace("UDIDPHONE", udid).replaceAll(" ", "");
				final String html = SplashScreenActivity.getHttpResponse(url);
				// No reply means nothing is shown and no UI work is posted.
				if (html == null)
					return;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						adWebView.setVisibility(View.VISIBLE);
						adWebView.loadData(html, "text/html", null);
						// The overlay is built and attached only on the first successful fetch
						// after construction or hideBanner; later fetches just reload adWebView
						// where it already sits.
						if (adOverlay == null) {
							RelativeLayout overlay = new RelativeLayout(activity);
							overlay.addView(adWebView);
							container.addView(overlay);
							adOverlay = overlay;
						}
					}
				});
			}
		}).start();
	}

	public void hideBanner() {
		// Posted because it touches views; AdServerTest expects it to clear adOverlay, detach
		// adWebView, set it to GONE and blank its content.
		activity.runOnUiThread(new ViewCleanupTask(this, container));
	}

	/**
	 * Removes every WebView found in the group and its nested groups.
	 */
	static void removeWebViews(ViewGroup group) {
		// Goes from the last child to the first, so removing one does not shift the indexes still
		// to visit; the recursion goes as deep as the view tree.
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child instanceof WebView) {
				group.removeView(child);
			} else if (child instanceof ViewGroup) {
				removeWebViews((ViewGroup) child);
			}
		}
	}
}
