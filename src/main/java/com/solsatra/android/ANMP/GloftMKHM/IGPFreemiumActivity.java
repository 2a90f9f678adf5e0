/*
 * Shows a web promotion page over the running game, inside a frame image chosen by language, with
 * close and info buttons on top. onCreate reads the language, orientation and game code from the
 * launching intent and builds the WebView and its clients. showOverlay then fills the URL template
 * with device and locale values, encrypts the query with Encrypter.crypt, sizes the frame to the
 * screen and loads the page. The page calls back through the JSInterface object, which stores
 * installed games and reward strings in the IGP_Prefs preferences. closeOverlay reads those
 * rewards and passes them to Game.nativeOnIGPClose before finishing. Views and flags are static,
 * so each new instance replaces the previous one's views.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.solsatra.android.ANMP.GloftMKHM.Flurry.GLFlurry;
import com.solsatra.android.ANMP.GloftMKHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftMKHM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftMKHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftMKHM.utils.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class IGPFreemiumActivity extends Activity {

	/**
	 * Points at the most recently constructed activity; the constructor assigns it.
	 */
	public static IGPFreemiumActivity instance;
	/**
	 * These views are static so other code can reach them without the instance; every onCreate
	 * that gets past the game check replaces them with new views bound to the new activity.
	 */
	public static RelativeLayout rootLayout = null;
	public static WebView webView = null;
	public static RelativeLayout webContainer = null;
	public static ImageButton closeButton = null;
	public static ImageButton infoButton = null;
	/**
	 * Set true once showOverlay has run in onCreate, and false again in closeOverlay.
	 */
	public static boolean overlayOpen = false;
	/**
	 * Read by onKeyUp to choose between going back in the page history and closing the overlay;
	 * nothing in this class sets it to true.
	 */
	public static boolean canGoBack = false;

	/**
	 * Set by onPause and cleared at the start of onCreate; finishIfPaused acts on it.
	 */
	static boolean paused = false;
	/**
	 * Index shared by languageCodes, windowImageIds and portraitWindowImageIds, which all list
	 * languages in the same order. It is static, so an intent without extras reuses the language
	 * of the previous overlay.
	 */
	public static int languageIndex = 0;

	/**
	 * Mirrors window focus through onWindowFocusChanged; showOverlay also sets it to true when
	 * building the layout.
	 */
	public static boolean hasFocus = false;
	
	private Display display;

	boolean isPortrait = false;

	/**
	 * Defaults until onCreate reads the real display size; showOverlay may then reduce
	 * screenHeight.
	 */
	static int screenWidth = 800, screenHeight = 480;

	/**
	 * Makes this activity the SUtils context while the overlay exists; onDestroy hands the context
	 * back to Game.instance.
	 */
	public IGPFreemiumActivity() {
		SUtils.setContext(this);
		instance = this;
	}
	
	/** IGP url template; the dummy words are replaced in showOverlay. **/
	public static String freemiumUrlTemplate = "https://ads.example/redir/freemium/hdfreemium.php?" +
												"from=GAME_CODE" +			//game code according to IGP API
												"&country=COUNTRY_DETECTED" +
												"&lg=LANG" +
												"&udid=UDIDPHONE" +
												"&ver=VERSION" +
												"&d=DEVICE" +
												"&f=FIRMWARE" +
												"&game_ver=VERSION" +		//game version
												"&igp_rev=1002";			//igp revision

	/** The url built from freemiumUrlTemplate, before encryption. */
	public static String currentUrl = "";

	public static String signalBackUrl = "http://signal-back.com";
	
	public static String gameInfoUrl = "https://ads.example/redir/android/index.php?page=gameinformation";

	public static String redirUrlPrefix = "http://ads.example/redir/?from=";
	
	public static String lastUrl = null;

	/** Language dependent custom loading string **/
	public static int[] loadingStringIds = new int[]{R.string.IGP_LOADING_EN, 
											  R.string.IGP_LOADING_FR, 
											  R.string.IGP_LOADING_DE,
											  R.string.IGP_LOADING_IT,
											  R.string.IGP_LOADING_SP,
											  R.string.IGP_LOADING_JP,
											  R.string.IGP_LOADING_KR,
											  R.string.IGP_LOADING_CN,
										 	  R.string.IGP_LOADING_BR,
										 	  R.string.IGP_LOADING_RU};

	/** Language dependent image id for landscape **/
	public static int[] windowImageIds = new int[]{R.drawable.window_en,
											R.drawable.window_fr,
											R.drawable.window_de,
											R.drawable.window_it,
											R.drawable.window_sp,
											R.drawable.window_jp,
											R.drawable.window_kr,
											R.drawable.window_cn,
											R.drawable.window_br,
											R.drawable.window_ru};

	/** Language dependent image id for portrait **/
	public static int[] portraitWindowImageIds = new int[]{R.drawable.window_portrait_en,
													R.drawable.window_portrait_fr,
													R.drawable.window_portrait_de,
													R.drawable.window_portrait_it,
													R.drawable.window_portrait_sp,
													R.drawable.window_portrait_jp,
													R.drawable.window_portrait_kr,
													R.drawable.window_portrait_cn,
													R.drawable.window_portrait_br,
													R.drawable.window_portrait_ru};

	/** Languages available in IGP **/
	public static String[] languageCodes = new String[]{"EN",
														"FR",
														"DE",
														"IT",
														"SP",
														"JP",
														"KR",
														"CN",
														"BR",
														"RU"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//the game is not running: just close the overlay
		if (Game.gameView == null) {
			// With no game view there is nothing to return to, so the overlay is closed at once;
			// the return skips all view setup, so showOverlay never runs for this instance.
			closeOverlay();
			return;
		}

		try {
			// Creates an empty marker file IGPActive.sou in internal storage; createNewFile leaves
			// an existing file as it is. An IOException is ignored, so the overlay still opens.
			File active = new File(getFilesDir(), "IGPActive.sou");
			active.createNewFile();
		} catch (IOException e) {
		}

		// The flag is static and may still be true from an earlier instance that was paused.
		paused = false;
		// The volume keys adjust the music stream while the overlay is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// These defaults survive only when the intent has no extras at all; then the game code
		// stays "TEST".
		int passedLangIndex = 0;
		String gameCode = "TEST";
		
		// get igp language selected by user
		Intent passedIntent = getIntent();
		if (passedIntent.getExtras() != null) {
			// Bundle.getInt gives 0 for a missing key. Any index outside 0..9, such as -1 or 10,
			// falls back to 0, which is EN.
			passedLangIndex = passedIntent.getExtras().getInt("language");
			if (passedLangIndex < 0 || passedLangIndex > languageCodes.length-1) {
				passedLangIndex = 0;
			}
			isPortrait = passedIntent.getExtras().getBoolean("isPortrait");
			// getString returns null when the key is absent, so an intent that has extras but no
			// game code uses "MKHM".
			gameCode = passedIntent.getExtras().getString("gamecode");
			if (gameCode == null) {
				gameCode = "MKHM";
			}
			// Both branches read the same display size; they differ only in the orientation they
			// request.
			if (isPortrait) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				screenHeight = display.getHeight();
				screenWidth = display.getWidth();
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				screenHeight = display.getHeight();
				screenWidth = display.getWidth();
			}
		} else {
			// Falls back to the language of the previous overlay, kept in the static field.
			passedLangIndex = this.languageIndex;
			isPortrait = false;
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
		}

		rootLayout = new RelativeLayout(this);
		webView = new WebView(this);
		webContainer = new RelativeLayout(this);
		closeButton = new ImageButton(this);		
		infoButton = new ImageButton(this);		

		// set various webview settings
		webView.getSettings().setJavaScriptEnabled(true);
		// The app cache is off, so the page is not kept between sessions.
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		
		// add javascript interface object
		webView.addJavascriptInterface(new IGPInterface(this), "JSInterface");

		// set various webview clients
		webView.setWebViewClient(new GameWebViewClient(this));
		// The page's JavaScript reaches IGPInterface under the name JSInterface, registered just
		// above.
		webView.setWebChromeClient(new GameWebChromeClient(this));
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);
		// A transparent background lets the frame image on webContainer show through around the
		// page.
		webView.setBackgroundColor(0);

		// set content view and orientation
		setContentView(rootLayout);
		// From Gingerbread on, the fixed orientation is replaced by its sensor variant, so the
		// screen can flip 180 degrees within the same orientation.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		// show webview overlay
		if (passedLangIndex < 0 || passedLangIndex > languageCodes.length) {
			passedLangIndex = 0;
		}
		// showOverlay adds its views to rootLayout, which is already the content view, and starts
		// the page load.
		showOverlay(passedLangIndex, gameCode);
		overlayOpen = true;

		// Touching the overlay plays no click sounds.
		rootLayout.setSoundEffectsEnabled(false);
		webView.setSoundEffectsEnabled(false);
	}

	/**
	* Sets up the layout for the overlay and loads the appropriate IGP url to the webview.
	*/
	private void showOverlay(int langIndex, String gameCode) {

		// Focus is assumed here; onWindowFocusChanged later reports the real value.
		hasFocus = true;
		// Stored so the image arrays below and a later launch without extras use the same index.
		languageIndex = langIndex;
		String udid = "", country = "";
		
		//get phone identity
		udid = Device.getDeviceId();
		// Device.getDeviceId may return null, for example on an emulator, so a fixed placeholder
		// is sent instead.
		if (udid == null)
			udid = "DEMO_EMU_001";

		//get country code
		country = Locale.getDefault().getCountry();
		
		// Used both for the d= parameter and for the Kindle check below.
		String deviceInfo = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
		String firmwareInfo = "" + android.os.Build.VERSION.RELEASE;
		
		/**
		 * Replace dummy words in the url template & set final url
		 */

		//LANG -> language index
		currentUrl = freemiumUrlTemplate.replace("LANG", languageCodes[languageIndex]);

		//GAME_CODE -> game code
		currentUrl = currentUrl.replace("GAME_CODE", gameCode);

		//COUNTRY_DETECTED -> phone country
		currentUrl = currentUrl.replace("COUNTRY_DETECTED", country);
		
		//UDIDPHONE -> phone udid
		currentUrl = currentUrl.replace("UDIDPHONE", udid);
		
		//DEVICE -> phone device name
		currentUrl = currentUrl.replace("DEVICE", deviceInfo);
		
		//FIRMWARE -> phone firmware version
		currentUrl = currentUrl.replace("FIRMWARE", firmwareInfo);
		
		//VERSION -> game version
		currentUrl = currentUrl.replace("VERSION", "1.1.5");
		// Strips every space from all the substituted values, e.g. "Samsung_Nexus S" becomes
		// "Samsung_NexusS".
		currentUrl = currentUrl.replaceAll(" ","");

		//platform identifier
		currentUrl += "&type=GOOGLEMP";
		// These parameters are appended after the substitutions, so the replace calls never touch
		// them, but they are still part of the query that gets encrypted.
		currentUrl += "&rewards=1";

		//the query part is sent encrypted
		String[] args = currentUrl.split("[?]");
		// Splits at '?': args[0] is the scheme, host and path, and args[1] is the whole query. The
		// server gets the query as one encrypted data parameter plus enc=1. currentUrl keeps the
		// plain form.
		String encryptedUrl = args[0] + "?data=" + Encrypter.crypt(args[1]) + "&enc=1";
			
		int canvasHeight = screenHeight;
		// On Android 3.0 and 3.1, 48 px are taken off the height, and on Kindle devices 20 px,
		// e.g. 800 becomes 752 or 780.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1) {
			//Android 3.0 & 3.1
			canvasHeight = screenHeight - 48;
		} else {
			if(deviceInfo.toLowerCase().contains("kindle")) {
				//Kindle devices
				canvasHeight = screenHeight - 20;
			}
		}
		// Written back to the static field. onCreate re-reads the display before each call, so the
		// reduction is applied once per launch.
		screenHeight = canvasHeight;
		// A user agent without "mobile" counts as a tablet.
		boolean isTablet = !(webView.getSettings().getUserAgentString().toLowerCase().contains("mobile"));
		
		//main area width/height of the frame used by IGP is 912x598 on page
		int w = 912, h = 598;
		// Portrait swaps the frame to 598x912 page units.
		if (isPortrait) {
			w = 598;
			h = 912;
		}

		float scaleX = (float) screenWidth / w;
		float scaleY = (float) screenHeight / h;

		// Leaves a border of 30 page units, scaled to the screen. Example for landscape 800x480:
		// scaleX is about 0.877 and scaleY about 0.803, so maxW is 800-26=774 and maxH is
		// 480-24=456.
		int maxW = screenWidth - (int) (scaleX * 30), maxH = screenHeight - (int) (scaleY * 30);

		// On a tablet where the frame already fits at its own size, the bounds become exactly
		// 912x598, so the factor stops at 1.0 and the frame is never enlarged.
		if (isTablet){
			//on tablets, don't grow beyond the frame's own size
			if (w <= maxW && h <= maxH) {
				maxW = w;
				maxH = h;
			}
		}

		//find resize factor
		float factor = 0f;
		int scaledW = 0, scaledH = 0;
		// Raises the factor in steps of 0.01 until the next step would overflow either bound; this
		// keeps the aspect ratio. For the 774x456 example, 0.77*598=460 is too tall, so the factor
		// stays about 0.76 and the frame is 693x454. If even 0.01 does not fit, the factor and
		// both sizes stay 0.
		while ((factor + 0.01f) * w <= maxW && (factor + 0.01f) * h <= maxH) {
			factor += 0.01f;
			scaledW = (int) (w * factor);
			scaledH = (int) (h * factor);
		}

		//set background image
		if (isPortrait) {
			// The background image is chosen by the same languageIndex as the language code in the
			// URL.
			webContainer.setBackgroundResource(portraitWindowImageIds[languageIndex]);
		} else {
			webContainer.setBackgroundResource(windowImageIds[languageIndex]);
		}

		//add background layout
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(scaledW, scaledH);
		// The frame is centred on the screen inside rootLayout.
		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(webContainer, containerParams);

		//add the webview over background scaling it and setting padding
		LayoutParams webViewParams = null;
		// The page is inset from the frame edges by 24 left, 93 top, 24 right and 19 bottom page
		// units times the factor. Its size is therefore the frame minus 48 by 112, e.g. 657x369 at
		// a factor of 0.76. The same insets are also applied as padding.
		if (!isPortrait) {
			webViewParams = new LayoutParams(
					scaledW - (int) (48 * factor), scaledH
							- (int) (112 * factor));
			webViewParams.setMargins((int) (24 * factor), (int) (93 * factor),
					(int) (24 * factor), (int) (19 * factor));
			webView.setPadding((int) (24 * factor), (int) (93 * factor),
					(int) (24 * factor), (int) (19 * factor));
		} else {
			webViewParams = new LayoutParams(
					scaledW - (int) (48 * factor), scaledH
							- (int) (112 * factor));
			webViewParams.setMargins((int) (24 * factor), (int) (93 * factor),
					(int) (24 * factor), (int) (19 * factor));
			webView.setPadding((int) (24 * factor), (int) (93 * factor),
					(int) (24 * factor), (int) (19 * factor));
		}
		// The page is centred horizontally and pinned to the frame's bottom edge, so the bottom
		// margin decides the gap there.
		webViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		webViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		webContainer.addView(webView, webViewParams);

		//set up the close button image background and position on top of layout
		closeButton.setBackgroundColor(0);
		closeButton.setImageResource(R.drawable.close_but);
		closeButton.setScaleType(ScaleType.FIT_XY);
		closeButton.setPadding(0, 0, 0, 0);
		// A fixed id lets the info button be placed with LEFT_OF this button further down.
		closeButton.setId(9876);
		closeButton.setOnTouchListener(new CloseTouchListener(this));
		RelativeLayout.LayoutParams closeButtonParams = null;
		if (!isPortrait) {
			// The close button is 74x66 page units in landscape and 69x62 in portrait, scaled by
			// the factor and pinned to the frame's top right corner.
			closeButtonParams = new LayoutParams((int) (74 * factor),
					(int) (66 * factor));
			closeButtonParams.setMargins(0, (int) (15 * factor),
					(int) (13 * factor), 0);
		} else {
			closeButtonParams = new LayoutParams((int) (69 * factor),
					(int) (62 * factor));
			closeButtonParams.setMargins(0, (int) (17 * factor),
					(int) (8 * factor), 0);
		}
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		webContainer.addView(closeButton, closeButtonParams);
		
		//set up the info button image background and position on top of layout
		infoButton.setBackgroundColor(0);
		infoButton.setImageResource(R.drawable.info_but);
		infoButton.setScaleType(ScaleType.FIT_XY);
		infoButton.setPadding(0, 0, 0, 0);
		infoButton.setOnTouchListener(new InfoTouchListener(this));
		RelativeLayout.LayoutParams infoButtonParams = null;
		if (!isPortrait) {
			infoButtonParams = new LayoutParams((int) (74 * factor),
					(int) (66 * factor));
			infoButtonParams.setMargins(0, (int) (15 * factor),
					(int) (5 * factor), 0);
		} else {
			infoButtonParams = new LayoutParams((int) (69 * factor),
					(int) (62 * factor));
			infoButtonParams.setMargins(0, (int) (17 * factor),
					(int) (5 * factor), 0);
		}
		infoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The info button sits directly left of the close button, found by its id 9876, with a
		// 5-unit gap.
		infoButtonParams.addRule(RelativeLayout.LEFT_OF, closeButton.getId());
		webContainer.addView(infoButton, infoButtonParams);
        
		// The encrypted URL is loaded only after every view is attached to the frame.
		webView.loadUrl(encryptedUrl);
	}

	/**
	* Start activity in market.
	*/
	void openMarketLink(String urlPath) {
		Intent tempIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));
		List<ResolveInfo> appList = null;
		appList = getPackageManager().queryIntentActivities(tempIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (appList.size() == 0) {
			//try to open it via web
			tempIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/" + urlPath.replace("market://", "")));
		}
		startActivity(tempIntent);
	}

	void openYoutube(String urlPath) {
		Intent tempIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));
		List<ResolveInfo> appList = null;
		appList = getPackageManager().queryIntentActivities(tempIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (appList.size() == 0) {
			//try to open it via web
			tempIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + urlPath.replace("vnd.youtube:", "")));
		}
		startActivity(tempIntent);
	}

	/**
	 * Encrypts the query the same way as showOverlay, runs a blocking GET on the calling thread
	 * and returns the body with its line breaks removed. Any exception gives null, including a URL
	 * without '?', where args[1] does not exist.
	 */
	static String getHttpResponse(String url) {
		String result = null;
		BufferedReader buffReader = null;
		try {
			String[] args = url.split("[?]");
			String data = args[0] + "?data=" + Encrypter.crypt(args[1]) + "&enc=1";

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(new HttpGet(data));
			buffReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

			StringBuffer strBuff = new StringBuffer("");
			String line = "";
			while ((line = buffReader.readLine()) != null) {
				strBuff.append(line);
			}
			// The reader is closed here and again in finally; closing it twice is harmless.
			buffReader.close();
			result = strBuff.toString();
		} catch (Exception e) {
		} finally {
			try {
				if (buffReader != null)
					buffReader.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static native void nativeInit();

	/**
	 * Returns the string that IGPInterface.getInstalledGames last stored, read through the SUtils
	 * context; it is "" if nothing is stored or the read fails.
	 */
	public static String getInstalledGames() {
		String result = "";
		try {
			Context ctx = SUtils.getContext();
			SharedPreferences settings = ctx.getSharedPreferences("IGP_Prefs", Context.MODE_PRIVATE);
			result = settings.getString("INSTALLED_GAMES", "");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns the available-rewards string that IGPInterface stores, or "" if none is stored or
	 * the read fails.
	 */
	public static String getRewardsAvailable() {
		String result = "";
		try {
			Context ctx = SUtils.getContext();
			SharedPreferences settings = ctx.getSharedPreferences("IGP_Prefs", Context.MODE_PRIVATE);
			result = settings.getString("REWARDS_AVAILABLE", "");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns the user-rewards string that IGPInterface stores, or "" if none is stored or the
	 * read fails.
	 */
	public static String getRewardsUser() {
		String result = "";
		try {
			Context ctx = SUtils.getContext();
			SharedPreferences settings = ctx.getSharedPreferences("IGP_Prefs", Context.MODE_PRIVATE);
			result = settings.getString("REWARDS_USER", "");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns at once; ItemsRetriever does its work on a new thread.
	 */
	public static void retrieveItems(final int langIndex,final String gameTag,final ItemsCallback callback) {
		//fetch items in a separate thread
		new Thread(new ItemsRetriever(gameTag,langIndex,callback)).start();
	}
	
	/**
	 * Finishes the activity if it has been paused.
	 */
	public final void finishIfPaused() {
		// Finishes only after onPause has run since the last onCreate.
		if (paused) {
			finish();
		}
	}

	/**
	 * Closes overlay.
	 */
	public final void closeOverlay() {		
		// Every step sits inside one try. An exception, such as a non-numeric reward string in
		// Integer.parseInt, skips the view removal and finish.
		try {
			overlayOpen = false;
			
			Game.isIGPOpen = false;
			Game.igpState = 0;
			// hand the rewards stored in the preferences to the native side
			String available = getRewardsAvailable(), user = getRewardsUser();
			// An empty reward string counts as 0, so the native side always receives two numbers.
			Game.nativeOnIGPClose(available.length() == 0 ? 0 : Integer.parseInt(available), user.length() == 0 ? 0 : Integer.parseInt(user));

			rootLayout.removeView(closeButton);
			rootLayout.removeView(webView);
			rootLayout.removeView(webContainer);
			finish();
		} catch (Exception e) {
		}
	}

	/***
	 * Consumes the menu key and starts tracking it for long presses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Tracking the menu key lets the system deliver a long press for it. Every other key
		// returns false and is not consumed here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			event.startTracking();
			return true;
		}
		return false;
	}

	/***
	 * Consumes long presses of every key except menu and camera.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Consumes long presses of all keys except menu and camera.
		return keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CAMERA;
	}

	/**
	 * Handles the back key: goes back in the webview history when possible,
	 * otherwise closes the overlay. Every other key except camera is consumed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back returns false even after going back or closing. Camera is also not consumed, while
		// every other key is swallowed.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canGoBack) {
				webView.goBack();
			} else {
				closeOverlay();
			}
		} else if (keyCode != KeyEvent.KEYCODE_CAMERA) {
			handled = true;
		}
		return handled;
	}


	@Override
	protected void onDestroy() {
		// Hands the shared context back to the game before the activity is torn down.
		SUtils.setContext(Game.instance);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Allows finishIfPaused to end the overlay once it has gone to the background.
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics sessions start here and end in onStop, so the two calls stay paired.
		GoogleAnalyticsTracker.activityStart(this);
		GLFlurry.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalyticsTracker.activityStop(this);
		GLFlurry.onEndSession(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The parameter shadows the static field, hence the class-qualified assignment.
		IGPFreemiumActivity.hasFocus = hasFocus;
	}

	/**
	 * Its methods are called by the page's JavaScript as JSInterface. Despite their get names,
	 * they store the given strings in IGP_Prefs, where the static getters and closeOverlay read
	 * them back. commit writes synchronously, so the values are saved before the page goes on.
	 */
	static class IGPInterface {
		final IGPFreemiumActivity activity;

		IGPInterface(IGPFreemiumActivity activity) {
			this.activity = activity;
		}

		/**
		 * Sets currently installed game codes in preference.
		 * @param visible_id_list The string containing the installed game codes. The session key is INSTALLED_GAMES. Default is "".
		 */
		@JavascriptInterface
		public void getInstalledGames(String visible_id_list) {
			try {
				// Overwrites any earlier list; a failed write is ignored.
				SharedPreferences settings = this.activity.getSharedPreferences("IGP_Prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
		        editor.putString("INSTALLED_GAMES", visible_id_list);
		        editor.commit();
			} catch (Exception e) {}
		}

		/**
		 * Sets the available rewards in preferences.
		 * @param rewards The string containing the available rewards. The session key is REWARDS_AVAILABLE. Default is "".
		 */
		@JavascriptInterface
		public void getRewardsAvailable(String rewards) {
			try {
				// Overwrites any earlier value; closeOverlay parses it as an integer.
				SharedPreferences settings = this.activity.getSharedPreferences("IGP_Prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
		        editor.putString("REWARDS_AVAILABLE", rewards);
		        editor.commit();
			} catch (Exception e) {}
		}

		/**
		 * Sets the user rewards in preferences.
		 * @param rewards The string containing the user rewards. The session key is REWARDS_USER. Default is "".
		 */
		@JavascriptInterface
		public void getRewardsUser(String rewards) {
			try {
				// Overwrites any earlier value; closeOverlay parses it as an integer.
				SharedPreferences settings = this.activity.getSharedPreferences("IGP_Prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
		        editor.putString("REWARDS_USER", rewards);
		        editor.commit();
			} catch (Exception e) {}
		}
	}
}
