package app.main;

import app.ui2.MainFrame;

/**
 * Queued once the main window is shown: opens the start page (welcome frame).
 */
final class RefreshTask implements Runnable {

    private final DocumentWorkspace workspace;

    RefreshTask(DocumentWorkspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        if (workspace.getNavigator() == null) {
            MainFrame.openWelcomeFrame();
        }
    }
}
