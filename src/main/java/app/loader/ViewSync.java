package app.loader;

import app.ui.DocumentFrame;
import jComponents.FrameListener;
import jComponents.ProgressNotifier;

/**
 * Each frame event posts a task to the event thread and returns before it runs.
 */
final class ViewSync implements FrameListener {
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
    public final void onFrameClosed() {
        // A plain close is handled as a close of 1 step.
        onFrameClosedAt(1);
    }

    @Override
    public final void onFrameClosedAt(int steps) {
        ProgressNotifier.runOnEventThreadAsync(
                    new TextLoadProgress(this, steps));
    }

    @Override
    public final void onFrameSelectedAt(int maximum) {
        // Selection with a maximum resets; without one it clears.
        ProgressNotifier.runOnEventThreadAsync(
                    new TextLoadReset(this, maximum));
    }

    @Override
    public final void onFrameSelected() {
        ProgressNotifier.runOnEventThreadAsync(
                    new TextLoadClear(this));
    }
}
