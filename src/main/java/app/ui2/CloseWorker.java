package app.ui2;

import app.log.AppUtils;

final class CloseWorker extends Thread {

    private TreeFrame owner;

    CloseWorker(TreeFrame owner, String threadName) {
        super(threadName);
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // Builds the content tree (TreeFrame.createContentTree); any failure reports the server
            // as unavailable and exits the application.
            owner.tree.reloadTree();
        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.showServerUnavailableAndExit();
        }
    }
}
