package com.solsatra.android.ANMP.GloftMKHM;

import android.view.ViewGroup;

final class ViewCleanupTask
  implements Runnable
{
  final AdServer server;
  final ViewGroup container;

  ViewCleanupTask(AdServer paramAdServer, ViewGroup paramViewGroup)
  {
    this.server = paramAdServer;
    this.container = paramViewGroup;
  }

  public final void run()
  {
    AdServer.RecursiveThis(this.container);
    this.server.adWebView.loadData("", "text/html", null);
    this.server.adWebView.setVisibility(8);
    if (this.server.adOverlay != null)
    {
      try
      {
        this.container.removeView(this.server.adOverlay);
      }
      catch (Exception localException)
      {
      }
      this.server.adOverlay = null;
    }
  }
}
