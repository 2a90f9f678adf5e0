/*
 * Shows a web ad page as a splash over the game and returns control when it closes. onCreate sizes
 * and centres a WebView at 80% by 83.5% of the display. A background task then fills the ad
 * address template, encrypts its query and loads it on the UI thread. A script alert or any tapped
 * link closes the splash; the link then launches a package or opens a store or video page. The
 * static layout, webView and instance are shared between onCreate, loadSplashAd and closeSplash,
 * and onDestroy hands state back to Game and SUtils.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftMKHM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftMKHM.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftMKHM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftMKHM.utils.GoogleAnalyticsTracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SplashScreenActivity extends Activity
{
  /**
   * These are defaults that stay in place until onCreate reads the real display size.
   */
  static int screenWidth = 800;
  static int screenHeight = 480;
  /**
   * Set in onCreate to 80% and 83.5% of the screen, and appended to the ad address as width and
   * height.
   */
  static int adWidth;
  static int adHeight;
  public static RelativeLayout layout;
  public static WebView webView;
  public static SplashScreenActivity instance;
  public String gameId;
  /**
   * Index into languages, kept across launches as the fallback when the launching intent has no
   * extras.
   */
  public static int selectedLanguage = 0;
  public int languageIndex;
  public static boolean splashActive = false;
  /**
   * loadSplashAd replaces the upper-case placeholders one after another, so a value filled in
   * early that contains a later placeholder word would be replaced as well.
   */
  public String splashUrlTemplate = "http://ads.example/redir/ads/splashscreen_view.php?from=FROM&country=COUNTRY&lg=LANG&udid=UDIDPHONE&d=DEVICE&f=FIRMWARE&game_ver=VERSION&igp_rev=1002&os=android";
  public String splashUrl = "";
  public static String adUrl = "http://ads.example/redir/ads/hocscreen.php?from=FROM&country=COUNTRY&lg=LANG&udid=UDIDPHONE&d=DEVICE&f=FIRMWARE&game_ver=VERSION&igp_rev=1002&os=android";
  /**
   * The code at the chosen index is sent as the lg parameter; onCreate maps any out-of-range index
   * to 0, which is EN.
   */
  public static String[] languages = { "EN", "FR", "DE", "IT", "SP", "JP", "KR", "CN", "BR", "RU" };
  private Display m_Display;
  boolean portrait = false;

  public SplashScreenActivity()
  {
    // SUtils points at this activity while the splash lives; onDestroy gives it back
    // Game.mainContext.
    SUtils.setContext(this);
  }

  /**
   * Returns the telephony device id, or null when the service is missing or the id is empty; a
   * null id throws at length() and ends in the catch, which also yields null.
   */
  private String getPhoneDeviceId()
  {
    String str = null;
    try
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
      if (localTelephonyManager != null)
      {
        str = localTelephonyManager.getDeviceId();
        if (str.length() <= 0)
          str = null;
      }
    }
    catch (Exception localException)
    {
      str = null;
    }
    return str;
  }

  private void openYoutube(String url)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // Fall back to the web page when no app handles the link
    if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0)
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + url.replace("vnd.youtube:", "")));
    startActivity(intent);
  }

  /**
   * Returns the ANDROID_ID setting, with an empty value mapped to null.
   */
  private String getAndroidId()
  {
    String str = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    if (str.length() <= 0)
      str = null;
    return str;
  }

  private void openMarket(String url)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // Fall back to the web page when no app handles the link
    if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0 && url.startsWith("market://"))
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/" + url.replace("market://", "")));
    startActivity(intent);
  }

  /**
   * Returns the Wi-Fi MAC address without colons, so 00:11:22:aa:bb:cc becomes 001122aabbcc. It
   * returns null when the address is absent or empty, or when any call throws.
   */
  private String getWifiMacAddress()
  {
    String str = null;
    try
    {
      WifiManager localWifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
      str = localWifiInfo.getMacAddress();
      if ((str != null) && (str.length() > 0))
        str = str.replaceAll(":", "");
      else
        str = null;
    }
    catch (Exception localException)
    {
      str = null;
    }
    return str;
  }

  /**
   * Sends a GET with the query encrypted and returns the whole body, or null on any failure. A url
   * with no '?' also gives null, because urlParts[1] throws.
   */
  public static String getHttpResponse(String url)
  {
    String result = null;
    BufferedReader reader = null;
    try
    {
      // The query string is sent encrypted in the "data" parameter
      String[] urlParts = url.split("[?]");
      String encryptedUrl = urlParts[0] + "?data=" + Encrypter.crypt(urlParts[1]) + "&enc=1";
      HttpResponse response = new DefaultHttpClient().execute(new HttpGet(encryptedUrl));
      reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
      StringBuffer buffer = new StringBuffer("");
      // readLine drops the line terminators, so a multi-line body comes back joined into a single
      // line.
      for (String line = reader.readLine(); line != null; line = reader.readLine())
        buffer.append(line);
      reader.close();
      result = buffer.toString();
    }
    catch (Exception localException)
    {
      result = null;
    }
    finally
    {
      // Closes the reader when an exception skipped the close in the try; closing a BufferedReader
      // that is already closed has no effect.
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (Exception localException)
        {
        }
      }
    }
    return result;
  }

  private static String getSerial()
  {
    String str;
    // Build.SERIAL exists only from Gingerbread on, so older versions get null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
      str = Build.SERIAL;
    else
      str = null;
    if (str == "unknown")
      return null;
    return str;
  }

  /**
   * Reads the ro.serialno system property by reflection on the get method of
   * android.os.SystemProperties. A reflection failure or an empty value yields null.
   */
  private static String getSerialNo()
  {
    String str1 = null;
    try
    {
      Class localClass = Class.forName("android.os.SystemProperties");
      String str2 = (String)localClass.getMethod("get", new Class[] { String.class }).invoke(localClass, new Object[] { "ro.serialno" });
      str1 = str2;
      if (str1.length() <= 0)
        str1 = null;
      else if (str1 == "unknown")
        str1 = null;
    }
    catch (Exception localException)
    {
      str1 = null;
    }
    return str1;
  }

  /**
   * Clears splashActive, finishes the activity, then detaches the web view. Any exception is
   * swallowed, for example layout still being null when onCreate calls this before building it; by
   * then finish has already run.
   */
  final void closeSplash()
  {
    try
    {
      splashActive = false;
      finish();
      layout.removeView(webView);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Runs on the AsyncTask's worker thread. It fills the template with version, language code,
   * country, game code, MANUFACTURER_MODEL, firmware and device id. It then appends the ad size,
   * strips spaces, encrypts the query and hands the result to the web view.
   */
  final void loadSplashAd(int language, String gameCode)
  {
    selectedLanguage = language;
    String udid = Device.getDeviceId();
    // A null device id is replaced by a fixed id, so the UDIDPHONE placeholder still gets a value.
    if (udid == null)
      udid = "DEMO_EMU_001";
    String country = Locale.getDefault().getCountry();
    String device = Build.MANUFACTURER + "_" + Build.MODEL;
    String firmware = Build.VERSION.RELEASE;
    this.splashUrl = this.splashUrlTemplate;
    this.splashUrl = this.splashUrl.replace("VERSION", "1.1.5");
    // selectedLanguage must already lie in 0..9; onCreate clamps languageIndex before the task
    // passes it here.
    this.splashUrl = this.splashUrl.replace("LANG", languages[selectedLanguage]);
    this.splashUrl = this.splashUrl.replace("COUNTRY", country);
    this.splashUrl = this.splashUrl.replace("FROM", gameCode);
    this.splashUrl = this.splashUrl.replace("DEVICE", device);
    this.splashUrl = this.splashUrl.replace("FIRMWARE", firmware);
    this.splashUrl = this.splashUrl.replace("UDIDPHONE", udid);
    // For an 800x480 display, adWidth is 640 and adHeight is (int)400.8 = 400, giving
    // &width=640&height=400.
    this.splashUrl = (this.splashUrl + "&width=" + adWidth);
    this.splashUrl = (this.splashUrl + "&height=" + adHeight);
    // Removes every space, including those inside model names and other substituted values, so a
    // model called Galaxy S is sent as GalaxyS.
    this.splashUrl = this.splashUrl.replaceAll(" ", "");
    // The query string is sent encrypted in the "data" parameter
    String[] urlParts = this.splashUrl.split("[?]");
    // The template holds a single '?', so urlParts[1] is the full query, and it becomes the
    // encrypted data value; a '?' inside a substituted value would cut the query short.
    final String encryptedUrl = urlParts[0] + "?data=" + Encrypter.crypt(urlParts[1]) + "&enc=1";
    // Called from the background task: the web view is used on the UI thread only
    runOnUiThread(new Runnable()
    {
      public final void run()
      {
        SplashScreenActivity.webView.loadUrl(encryptedUrl);
      }
    });
  }

  /**
   * Starts the launcher activity of the named package. For a package that is not installed the
   * intent is null, and the exception that follows is swallowed, so nothing starts.
   */
  public final void launchApp(String packageName)
  {
    try
    {
      Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      startActivity(intent);
    }
    catch (Exception localException)
    {
    }
  }

  public void onBackPressed()
  {
    // Back goes through closeSplash, so splashActive is cleared as well as the activity finished.
    closeSplash();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // With no game instance the splash closes at once, before any layout is built or any ad is
    // loaded.
    if (Game.instance == null)
    {
      closeSplash();
      return;
    }
    Intent intent = getIntent();
    int language;
    // The language comes from the intent's extras; without extras the last selectedLanguage is
    // used.
    if (intent.getExtras() != null)
      language = intent.getExtras().getInt("language");
    else
      language = selectedLanguage;
    // An index of 12 or -1, for example, falls back to 0.
    if ((language < 0) || (language >= languages.length))
      language = 0;
    this.m_Display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    if (intent.getExtras() != null)
    {
      this.portrait = intent.getExtras().getBoolean("isPortrait");
      if (this.portrait)
      {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        screenHeight = this.m_Display.getHeight();
        screenWidth = this.m_Display.getWidth();
      }
      else
      {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        screenHeight = this.m_Display.getHeight();
        screenWidth = this.m_Display.getWidth();
      }
    }
    else
    {
      this.portrait = false;
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      screenHeight = this.m_Display.getHeight();
      screenWidth = this.m_Display.getWidth();
    }
    // From Gingerbread on, the sensor-based portrait or landscape value replaces the orientation
    // requested above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
    {
      setRequestedOrientation(this.portrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    layout = new RelativeLayout(this);
    webView = new WebView(this);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setInitialScale(100);
    // JavaScript must be on for the page to raise the alert that SplashChromeClient turns into a
    // close.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAppCacheEnabled(false);
    webView.getSettings().setSupportZoom(false);
    webView.getSettings().setBuiltInZoomControls(false);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(false);
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    webView.setWebViewClient(new SplashWebViewClient());
    webView.setWebChromeClient(new SplashChromeClient());
    // The web view is sized from the display values read above and centred in the layout by the
    // rule that follows.
    adWidth = (int)(0.8D * screenWidth);
    adHeight = (int)(0.835D * screenHeight);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    layout.addView(webView, layoutParams);
    setContentView(layout);
    this.gameId = "MKHM";
    this.languageIndex = language;
    // instance must be set before the task starts, because doInBackground reads languageIndex and
    // gameId through it.
    instance = this;
    // The address is built off the UI thread, and loadSplashAd posts loadUrl back to the UI
    // thread.
    new AsyncTask()
    {
      protected final Object doInBackground(Object[] paramObjects)
      {
        SplashScreenActivity.instance.loadSplashAd(SplashScreenActivity.instance.languageIndex, SplashScreenActivity.instance.gameId);
        return null;
      }
    }
    .execute();
    // Set once the load is queued; closeSplash sets it back to false.
    splashActive = true;
  }

  public void onDestroy()
  {
    // Resets Game's splash state and marks the game ready to resume; the screen-on broadcast in
    // ScreenReceiver clears resumeReady again.
    Game.splashState = 0;
    SUtils.setContext(Game.mainContext);
    Game.resumeReady = true;
    super.onDestroy();
  }

  protected void onStart()
  {
    super.onStart();
    // The analytics start and stop calls bracket the activity's visible lifetime.
    GoogleAnalyticsTracker.activityStart(this);
  }

  protected void onStop()
  {
    super.onStop();
    GoogleAnalyticsTracker.activityStop(this);
  }

  private class SplashChromeClient extends WebChromeClient
  {
    private SplashChromeClient()
    {
    }

    /**
     * Any script alert from the ad page is dismissed and closes the splash, so an alert works as
     * the page's close action.
     */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
      result.cancel();
      SplashScreenActivity.this.closeSplash();
      return true;
    }
  }

  private class SplashWebViewClient extends WebViewClient
  {
    private SplashWebViewClient()
    {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Every navigation closes the splash first. The link is then handed to another app, and
      // returning true keeps the web view from loading it.
      SplashScreenActivity.this.closeSplash();
      // "webto:" links name a package to launch
      if (url.startsWith("webto:"))
      {
        // A link such as webto:pkg.name launches pkg.name, and the splash is closed a second time
        // on the UI thread.
        final String packageName = url.replace("webto:", "");
        SplashScreenActivity.this.runOnUiThread(new Runnable()
        {
          public final void run()
          {
            SplashScreenActivity.this.closeSplash();
            SplashScreenActivity.this.launchApp(packageName);
          }
        });
        return true;
      }
      // Other links go to openMarket first. If starting that throws, openYoutube retries with the
      // same url. Only when both throw does the web view handle the link itself.
      try
      {
        SplashScreenActivity.this.openMarket(url);
        return true;
      }
      catch (Exception localException)
      {
        try
        {
          SplashScreenActivity.this.openYoutube(url);
          return true;
        }
        catch (Exception localException2)
        {
        }
      }
      return super.shouldOverrideUrlLoading(view, url);
    }
  }
}
