/*
 * Keeps Game's static screen and lock flags in step with system broadcasts, and tells the game
 * when the connection drops while it is in online mode. Screen-off clears the on, unlocked and
 * present flags. Screen-on restores only screenOn and leaves unlocked to the user-present
 * broadcast. It also clears resumeReady, which SplashScreenActivity.onDestroy sets.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ScreenReceiver extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
    {
      Game.screenOn = false;
      Game.unlocked = false;
      Game.userPresent = false;
    }
    else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
    {
      Game.screenTurnedOn = true;
      Game.screenOn = true;
      Game.resumeReady = false;
    }
    else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT))
    {
      // The unlock callback fires only on the first user-present after a screen-off and only while
      // the game is in the foreground; unlocked is set before the call, so a repeated broadcast
      // does not fire it again.
      if ((!Game.inBackground) && (!Game.unlocked))
      {
        Game.unlocked = true;
        Game.instance.onScreenUnlocked();
      }
      Game.unlocked = true;
      Game.userPresent = true;
    }
    else if ((Game.instance.onlineMode) && (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)))
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager != null)
      {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Notify the game only when the connection has been lost
        if ((networkInfo == null) || (!networkInfo.isConnected()))
          Game.ConectionChange();
      }
    }
  }
}
