package app.main;

import enter.AppStart;

/**
 * Update notice: looks for a newer client version (enter.UpdateManager through AppStart).
 */
final class ResetTask implements Runnable {

    private final DocumentWorkspace workspace;

    ResetTask(DocumentWorkspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        AppStart.checkForUpdate();
    }
}
