package app.ui2;

import enter.AppStart;
import enter.UpdateManager;

final class StartupCheckTask implements Runnable {

    private MainFrame frame;

    StartupCheckTask(MainFrame mainFrame) {
        frame = mainFrame;
    }

    @Override
    public final void run() {
        // Updates when the startup check asks for it or when a newer version is available.
        if ( AppStart.checkForUpdate() || UpdateManager.isNewerVersionAvailable() ) {
            MainFrame.prepareStartup();
            MainFrame.performUpdate(this.frame);
        }
    }
}
