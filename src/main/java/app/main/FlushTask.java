package app.main;

/**
 * Queued when the program works without the sign-in server (offline use): the main window shows
 * the offline state.
 */
final class FlushTask implements Runnable {

    private final DocumentWorkspace workspace;

    FlushTask(DocumentWorkspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        if (workspace.getMainWindow() != null) {
            workspace.getMainWindow().updateOnlineState(false);
        }
    }
}
