package app.loader;

import app.ui.DocumentFrame;
import jComponents.FrameListener;
import jComponents.ProgressNotifier;
import jComponents.ProgressPanel;

/**
 * Shows the progress of one of the document's loaders (images, tables, reverse links) on the frame's
 * progress bar: a new pass adds its work to the bar's maximum, each step moves the bar on. Runs on the
 * event thread.
 */
class LoadProgressListener implements FrameListener {

    private final DocumentFrame frame;

    LoadProgressListener(DocumentLoadThread loader, DocumentFrame frame) {
        this.frame = frame;
    }

    private void post(final boolean grow, final int amount) {
        if (frame == null) {
            return;
        }
        ProgressNotifier.runOnEventThreadAsync(new Runnable() {
            public void run() {
                ProgressPanel panel;
                if ((panel = frame.getBottomPanel()) != null) {
                    if (grow) {
                        panel.addMaximum(amount);
                    } else {
                        panel.stepBy(amount);
                    }
                }
            }
        });
    }

    public final void onProgressReset() {
    }

    public final void onProgressMaximum(int maximum) {
        post(true, maximum);
    }

    public final void onProgressStep() {
        post(false, 1);
    }

    public final void onProgressSteps(int steps) {
        post(false, steps);
    }
}
