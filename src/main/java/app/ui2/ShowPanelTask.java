package app.ui2;

import javax.swing.JPanel;

/**
 * Shows the popup panel of the selected tab at the bottom of the right
 * panel, or hides the popup if it is already visible.
 */
final class ShowPanelTask implements Runnable {

  /**
   * Initiates the task.
   * @param f the parent
   */
  ShowPanelTask(final WelcomeFrame f) {
    frame = f;
  }

  /**
   * Each call toggles: a visible popup is hidden and nothing is added; otherwise the tab's panel
   * is added.
   */
  @Override
  public final void run() {
    JPanel p = null;
    if (frame.isHomeTab()) {
      if (frame.homePane.isNavigatorVisible()) {
        frame.homePane.getNavigator().hide();
        return;
      } else {
        p = frame.homePane.createNavigator();
      }
    } else {
        WelcomeHtmlPane pane = null;
        // Tabs are checked in this order; when none matches, p stays null and nothing is shown.
        if (frame.isLawsTab()) {
          pane = frame.lawsPane;
        } else if (frame.isPrecedentsTab()) {
          pane = frame.precedentsPane;
        } else if (frame.isFavoritesTab()) {
          pane = frame.favoritesPane;
        } else if (frame.isFrequentTab()) {
          pane = frame.frequentPane;
        }
        if (pane != null) {
          if (pane.isPopupVisible()) {
            pane.getPopup().hide();
            return;
          } else {
            p = pane.createPopup();
          }
        }
    }
    if (p != null) {
      // Revalidated so the new south panel is laid out before it takes focus.
      frame.rightPanel.add(p, "South");
      frame.rightPanel.revalidate();
      p.grabFocus();
    }
  }

  private WelcomeFrame frame;
}
