package app.loader;

import jComponents.ProgressPanel;

/**
 * On the event thread: the text loader starts a pass of delay rows; the frame's progress bar gets
 * that much more work.
 */
final class TextLoadReset implements Runnable {

    private final ViewSync owner;
    private final int delay;

    TextLoadReset(ViewSync owner, int delay) {
        this.owner = owner;
        this.delay = delay;
    }

    public final void run() {
        owner.selectedIndex = delay;
        owner.closedIndex = 0;
        ProgressPanel panel;
        if (owner.frame != null && (panel = owner.frame.getBottomPanel()) != null) {
            panel.addMaximum(delay);
        }
    }
}
