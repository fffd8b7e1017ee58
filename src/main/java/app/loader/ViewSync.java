/*
 * Relays progress callbacks to the UI. Each FrameListener callback wraps its argument and this
 * object in a task and hands it to ProgressNotifier to run asynchronously on the event thread.
 */
package app.loader;

import app.ui.DocumentFrame;
import jComponents.FrameListener;
import jComponents.ProgressNotifier;

final class ViewSync implements FrameListener {
    /**
     * Package-visible and set to 0 here; the posted tasks receive this object, and with it these
     * fields and frame.
     */
    int maximum;
    int steps;
    final DocumentFrame frame;
    private DocumentLoadThread embedManager;

    ViewSync(DocumentLoadThread embedManager,
            DocumentFrame frame) {
        this.frame = frame;
        maximum = 0;
        steps = 0;
    }

    @Override
    public final void onProgressStep() {
        // A plain step is handled as 1 step.
        onProgressSteps(1);
    }

    @Override
    public final void onProgressSteps(int steps) {
        ProgressNotifier.runOnEventThreadAsync(
                    new TextLoadProgress(this, steps));
    }

    @Override
    public final void onProgressMaximum(int maximum) {
        // A maximum resets; without one it clears.
        ProgressNotifier.runOnEventThreadAsync(
                    new TextLoadReset(this, maximum));
    }

    @Override
    public final void onProgressReset() {
        ProgressNotifier.runOnEventThreadAsync(
                    new TextLoadClear(this));
    }
}
