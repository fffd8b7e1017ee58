/*
 * Passes load-progress callbacks to the login window's progress bar through the one shared
 * instance. Each callback looks up LoginFrame.getInstance() afresh and does nothing when it is
 * null, so progress reported before the window exists or after it is gone is dropped.
 */
package app.config;

import app.ui2.LoginFrame;
import jComponents.FrameListener;

/**
 * Shows the progress of loading the online store on the login window's progress bar:
 * DocumentStore.loadAll registers mainInstance with its ProgressNotifier.
 */
final class DocumentContent implements FrameListener {

    static final DocumentContent mainInstance = new DocumentContent();

    private DocumentContent() {
    }

    public void onProgressReset() {
        LoginFrame frame;
        if ((frame = LoginFrame.getInstance()) != null) {
            frame.resetProgress();
        }
    }

    public void onProgressMaximum(int maximum) {
        LoginFrame frame;
        if ((frame = LoginFrame.getInstance()) != null) {
            frame.setProgressMaximum(maximum);
        }
    }

    public void onProgressStep() {
        LoginFrame frame;
        if ((frame = LoginFrame.getInstance()) != null) {
            frame.incrementProgress();
        }
    }

    /**
     * A multi-step advance is that many single increments. Zero or a negative count changes
     * nothing.
     */
    public void onProgressSteps(int steps) {
        LoginFrame frame;
        if ((frame = LoginFrame.getInstance()) != null) {
            for (int i = 0; i < steps; i++) {
                frame.incrementProgress();
            }
        }
    }
}
