package app.loader;

import jComponents.ProgressPanel;

/**
 * On the event thread: the text loader finished steps more rows; the frame's progress bar moves on.
 */
final class TextLoadProgress implements Runnable {

    private final ViewSync owner;
    private final int steps;

    TextLoadProgress(ViewSync owner, int steps) {
        this.owner = owner;
        this.steps = steps;
    }

    public final void run() {
        owner.steps += steps;
        ProgressPanel panel;
        if (owner.frame != null && (panel = owner.frame.getBottomPanel()) != null) {
            panel.stepBy(steps);
        }
    }
}
