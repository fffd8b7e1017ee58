package app.ui2;

import enter.AppStart;
import javax.swing.SwingUtilities;

final class SystemInfoRefresher implements Runnable {
  private SystemInformationFrame window;

  SystemInfoRefresher(SystemInformationFrame window) {
    this.window = window;
  }

  @Override
  public final void run() {
    // Runs the check off the event thread and rerenders on the event thread afterwards, so the
    // update text reflects its result.
    AppStart.checkForUpdate();
    SwingUtilities.invokeLater(() -> this.window.renderPage());
  }
}
