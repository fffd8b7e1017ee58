package app.ui2;

import enter.AppStart;

final class SystemInfoRefresher implements Runnable {
  private SystemInformationFrame window;

  SystemInfoRefresher(SystemInformationFrame window) {
    this.window = window;
  }

  @Override
  public final void run() {
    // Runs off the event thread and rerenders after the check, so the update text reflects its
    // result.
    AppStart.checkForUpdate();
    this.window.getIconState();
  }
}
