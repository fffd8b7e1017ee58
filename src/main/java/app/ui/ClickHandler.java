/*
 * On a mouse click, calls setIcon(true) on the settings frame and logs any exception instead of
 * letting it escape. It then always asks the main window to show the offline settings window.
 */
package app.ui;

import enter.AppStart;

import app.log.AppUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickHandler extends MouseAdapter {
  private SettingsFrame owner;

  ClickHandler(SettingsFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void mouseClicked(MouseEvent me) {
    try {

      this.owner.setIcon(true);

    } catch (Exception ex) {
      AppUtils.logError(ex);
    }
    AppStart.getMode().getMainWindow().showOfflineSettingsWindow();
  }
}
