/*
 * Passes each FrameListener progress call straight to workspace.splash. The splash is looked up on
 * every call, so the forwarder always reports to the splash the workspace holds at that moment.
 */
package app.main;

import jComponents.FrameListener;

/**
 * Passes the database's loading progress on to the splash (login) window of the workspace.
 */
final class ProgressForwarder implements FrameListener {

    private final DocumentWorkspace workspace;

    ProgressForwarder(DocumentWorkspace workspace) {
        this.workspace = workspace;
    }

    public final void onProgressReset() {
        workspace.splash.resetProgress();
    }

    public final void onProgressMaximum(int maximum) {
        workspace.splash.setProgressMaximum(maximum);
    }

    public final void onProgressStep() {
        workspace.splash.incrementProgress();
    }

    public final void onProgressSteps(int steps) {
        // A batch of steps becomes that many single increments. For example, 3 steps give three
        // increments, and a count of zero or below gives none.
        for (int i = 0; i < steps; i++) {
            workspace.splash.incrementProgress();
        }
    }
}
