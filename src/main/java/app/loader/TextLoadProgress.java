package app.loader;

import jComponents.ProgressPanel;

/**
 * On the event thread: the text loader finished delay more rows; the frame's progress bar moves on.
 */
final class TextLoadProgress implements Runnable {

    private final ViewSync owner;
    private final int delay;

    TextLoadProgress(ViewSync owner, int delay) {
        this.owner = owner;
        this.delay = delay;
    }

    public final void run() {
        owner.closedIndex += delay;
        ProgressPanel panel;
        if (owner.frame != null && (panel = owner.frame.getBottomPanel()) != null) {
            panel.stepBy(delay);
        }
    }
}
