package app.main;

import app.ui2.MainFrame;
import app.ui2.WelcomeFrame;

/**
 * Brings the start page (welcome frame, with the news) to the front.
 */
final class OpenNewsFrame implements Runnable {

    private final DocumentWorkspace workspace;

    OpenNewsFrame(DocumentWorkspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public final void run() {
        WelcomeFrame welcome = MainFrame.openWelcomeFrame();
        welcome.setVisible(true);
        workspace.selectFrame(welcome);
    }
}
