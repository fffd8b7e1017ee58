/*
 * Background thread that creates a Server, stores it in the frame's clientRegistry, and listens on
 * the configured HTTP port; failures are only printed.
 */
package app.ui2;

import app.log.AppSettings;
import search.Server;

final class StartupThread extends Thread {

    private MainFrame frame;

    StartupThread(MainFrame mainFrame) {
        frame = mainFrame;
    }

    @Override
    public final void run() {
        frame.clientRegistry = new Server();
        try {
            frame.clientRegistry.listen(AppSettings.getHttpPort());
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
