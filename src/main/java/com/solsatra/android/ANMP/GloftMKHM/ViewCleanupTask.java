/*
 * A Runnable that clears an AdServer's ad display inside a given container. It removes the
 * container's web views, blanks and hides the server's main ad web view, and drops the overlay if
 * there is one. It reads and writes AdServer's fields directly.
 */
package com.solsatra.android.ANMP.GloftMKHM;

import android.view.View;
import android.view.ViewGroup;

final class ViewCleanupTask
  implements Runnable
{
  final AdServer server;
  final ViewGroup container;

  ViewCleanupTask(AdServer server, ViewGroup container)
  {
    this.server = server;
    this.container = container;
  }

  public final void run()
  {
    AdServer.removeWebViews(this.container);
    // Loading empty HTML replaces the ad page, and GONE also gives up the view's layout space.
    this.server.adWebView.loadData("", "text/html", null);
    this.server.adWebView.setVisibility(View.GONE);
    if (this.server.adOverlay != null)
    {
      try
      {
        this.container.removeView(this.server.adOverlay);
      }
      catch (Exception localException)
      {
      }
      // The reference is cleared even when removeView throws, so a later run skips this block.
      this.server.adOverlay = null;
    }
  }
}
