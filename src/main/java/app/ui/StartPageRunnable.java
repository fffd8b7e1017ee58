package app.ui;

import base.GlyphCacheTask;
import enter.AppStart;

final class StartPageRunnable implements Runnable {
  private SettingsFrame owner;

  StartPageRunnable(SettingsFrame owner) {

  }

  /**
   * Starts a GlyphCacheTask through the application mode's setLoadTask.
   */
  @Override
  public final void run() {
    AppStart.getMode().setLoadTask(new GlyphCacheTask());
  }
}
