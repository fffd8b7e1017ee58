package app.loader;

import jComponents.ProgressPanel;

/**
 * On the event thread: the text loader starts a pass of maximum rows; the frame's progress bar gets
 * that much more work.
 */
final class TextLoadReset implements Runnable {

    private final ViewSync owner;
    private final int maximum;

    TextLoadReset(ViewSync owner, int maximum) {
        this.owner = owner;
        this.maximum = maximum;
    }

    public final void run() {
        owner.maximum = maximum;
        owner.steps = 0;
        ProgressPanel panel;
        if (owner.frame != null && (panel = owner.frame.getBottomPanel()) != null) {
            panel.addMaximum(maximum);
        }
    }
}
