package com.solsatra.android.ANMP.GloftMKHM;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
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
  static int screenWidth = 800;
  static int screenHeight = 480;
  static int adWidth;
  static int adHeight;
  public static RelativeLayout layout;
  public static WebView webView;
  public static SplashScreenActivity instance;
  public String gameId;
  public static int selectedLanguage = 0;
  public int languageIndex;
  public static boolean splashActive = false;
  public String splashUrlTemplate = "http://ads.example/redir/ads/splashscreen_view.php?from=FROM&country=COUNTRY&lg=LANG&udid=UDIDPHONE&d=DEVICE&f=FIRMWARE&game_ver=VERSION&igp_rev=1002&os=android";
  public String splashUrl = "";
  public static String adUrl = "http://ads.example/redir/ads/hocscreen.php?from=FROM&country=COUNTRY&lg=LANG&udid=UDIDPHONE&d=DEVICE&f=FIRMWARE&game_ver=VERSION&igp_rev=1002&os=android";
  public static String[] languages = { "EN", "FR", "DE", "IT", "SP", "JP", "KR", "CN", "BR", "RU" };
  private Display m_Display;
  boolean portrait = false;

  public SplashScreenActivity()
  {
    SUtils.setContext(this);
  }

  private String getPhoneDeviceId()
  {
    String str = null;
    try
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)getApplicationContext().getSystemService("phone");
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

  private void openYoutube(String paramString)
  {
    Intent localIntent1 = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
    // Fall back to the web page when no app handles the link
    if (getPackageManager().queryIntentActivities(localIntent1, 65536).size() == 0)
      localIntent1 = new Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=" + paramString.replace("vnd.youtube:", "")));
    startActivity(localIntent1);
  }

  private String getAndroidId()
  {
    String str = Settings.Secure.getString(getApplicationContext().getContentResolver(), "android_id");
    if (str.length() <= 0)
      str = null;
    return str;
  }

  private void openMarket(String paramString)
  {
    Intent localIntent1 = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
    // Fall back to the web page when no app handles the link
    if (getPackageManager().queryIntentActivities(localIntent1, 65536).size() == 0 && paramString.startsWith("market://"))
      localIntent1 = new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/" + paramString.replace("market://", "")));
    startActivity(localIntent1);
  }

  private String getWifiMacAddress()
  {
    String str = null;
    try
    {
      WifiManager localWifiManager = (WifiManager)getApplicationContext().getSystemService("wifi");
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

  public static String getHttpResponse(String paramString)
  {
    String result = null;
    BufferedReader localBufferedReader = null;
    try
    {
      // The query string is sent encrypted in the "data" parameter
      String[] arrayOfString = paramString.split("[?]");
      String str = arrayOfString[0] + "?data=" + Encrypter.crypt(arrayOfString[1]) + "&" + "enc" + "=" + "1";
      HttpResponse localHttpResponse = new DefaultHttpClient().execute(new HttpGet(str));
      localBufferedReader = new BufferedReader(new InputStreamReader(localHttpResponse.getEntity().getContent()));
      StringBuffer localStringBuffer = new StringBuffer("");
      for (String line = localBufferedReader.readLine(); line != null; line = localBufferedReader.readLine())
        localStringBuffer.append(line);
      localBufferedReader.close();
      result = localStringBuffer.toString();
    }
    catch (Exception localException)
    {
      result = null;
    }
    finally
    {
      if (localBufferedReader != null)
      {
        try
        {
          localBufferedReader.close();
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
    if (Build.VERSION.SDK_INT >= 9)
      str = Build.SERIAL;
    else
      str = null;
    if (str == "unknown")
      return null;
    return str;
  }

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

  final void loadSplashAd(int paramInt, String paramString)
  {
    selectedLanguage = paramInt; 
    String str1 = Device.getDeviceId();
    if (str1 == null)
      str1 = "DEMO_EMU_001";
    String str2 = Locale.getDefault().getCountry();
    String str3 = Build.MANUFACTURER + "_" + Build.MODEL;
    String str4 = Build.VERSION.RELEASE;
    this.splashUrl = this.splashUrlTemplate;
    this.splashUrl = this.splashUrl.replace("VERSION", "1.1.5");
    this.splashUrl = this.splashUrl.replace("LANG", languages[selectedLanguage]);
    this.splashUrl = this.splashUrl.replace("COUNTRY", str2);
    this.splashUrl = this.splashUrl.replace("FROM", paramString);
    this.splashUrl = this.splashUrl.replace("DEVICE", str3);
    this.splashUrl = this.splashUrl.replace("FIRMWARE", str4);
    this.splashUrl = this.splashUrl.replace("UDIDPHONE", str1);
    this.splashUrl = (this.splashUrl + "&width=" + adWidth);
    this.splashUrl = (this.splashUrl + "&height=" + adHeight);
    this.splashUrl = this.splashUrl.replaceAll(" ", "");
    // The query string is sent encrypted in the "data" parameter
    String[] arrayOfString = this.splashUrl.split("[?]");
    final String str5 = arrayOfString[0] + "?data=" + Encrypter.crypt(arrayOfString[1]) + "&" + "enc" + "=" + "1";
    // Called from the background task: the web view is used on the UI thread only
    runOnUiThread(new Runnable()
    {
      public final void run()
      {
        SplashScreenActivity.webView.loadUrl(str5);
      }
    });
  }

  public final void launchApp(String paramString)
  {
    try
    {
      new Intent("android.intent.action.MAIN");
      Intent localIntent = getPackageManager().getLaunchIntentForPackage(paramString);
      localIntent.addCategory("android.intent.category.LAUNCHER");
      startActivity(localIntent);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public void onBackPressed()
  {
    closeSplash();
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setVolumeControlStream(3);
    if (Game.instance == null)
    {
      closeSplash();
      return;
    }
    Intent localIntent = getIntent();
    int i;
    if (localIntent.getExtras() != null)
      i = localIntent.getExtras().getInt("language");
    else
      i = selectedLanguage;
    if ((i < 0) || (i >= languages.length))
      i = 0;
    this.m_Display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
    if (localIntent.getExtras() != null)
    {
      this.portrait = localIntent.getExtras().getBoolean("isPortrait");
      if (this.portrait)
      {
        setRequestedOrientation(1);
        screenHeight = this.m_Display.getHeight();
        screenWidth = this.m_Display.getWidth();
      }
      else
      {
        setRequestedOrientation(6);
        screenHeight = this.m_Display.getHeight();
        screenWidth = this.m_Display.getWidth();
      }
    }
    else
    {
      this.portrait = false;
      setRequestedOrientation(6);
      screenHeight = this.m_Display.getHeight();
      screenWidth = this.m_Display.getWidth();
    }
    if (Build.VERSION.SDK_INT >= 9)
    {
      setRequestedOrientation(this.portrait ? 7 : 6);
      getRequestedOrientation();
    }
    layout = new RelativeLayout(this);
    webView = new WebView(this);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.setBackgroundColor(0);
    webView.setInitialScale(100);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAppCacheEnabled(false);
    webView.getSettings().setSupportZoom(false);
    webView.getSettings().setBuiltInZoomControls(false);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(false);
    if (Build.VERSION.SDK_INT > 11)
      webView.setLayerType(1, null);
    webView.setWebViewClient(new SplashWebViewClient());
    webView.setWebChromeClient(new SplashChromeClient());
    adWidth = (int)(0.8D * screenWidth);
    adHeight = (int)(0.835D * screenHeight);
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
    localLayoutParams.addRule(13);
    layout.addView(webView, localLayoutParams);
    setContentView(layout);
    this.gameId = "MKHM";
    this.languageIndex = i;
    instance = this;
    new AsyncTask()
    {
      protected final Object doInBackground(Object[] paramObjects)
      {
        SplashScreenActivity.instance.loadSplashAd(SplashScreenActivity.instance.languageIndex, SplashScreenActivity.instance.gameId);
        return null;
      }
    }
    .execute(new Void[0]);
    splashActive = true;
  }

  public void onDestroy()
  {
    Game.splashState = 0;
    SUtils.setContext(Game.mainContext);
    Game.resumeReady = true;
    super.onDestroy();
  }

  protected void onStart()
  {
    super.onStart();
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

    public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
    {
      paramJsResult.cancel();
      SplashScreenActivity.this.closeSplash();
      return true;
    }
  }

  private class SplashWebViewClient extends WebViewClient
  {
    private SplashWebViewClient()
    {
    }

    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
      SplashScreenActivity.this.closeSplash();
      // "webto:" links name a package to launch
      if (paramString.startsWith("webto:"))
      {
        final String str = paramString.replace("webto:", "");
        SplashScreenActivity.this.runOnUiThread(new Runnable()
        {
          public final void run()
          {
            SplashScreenActivity.this.closeSplash();
            SplashScreenActivity.this.launchApp(str);
          }
        });
        return true;
      }
      try
      {
        SplashScreenActivity.this.openMarket(paramString);
        return true;
      }
      catch (Exception localException)
      {
        try
        {
          SplashScreenActivity.this.openYoutube(paramString);
          return true;
        }
        catch (Exception localException2)
        {
        }
      }
      return super.shouldOverrideUrlLoading(paramWebView, paramString);
    }
  }
}
