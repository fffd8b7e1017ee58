package app.loader;

import app.ui.DocumentFrame;
import jComponents.FrameListener;
import jComponents.ProgressNotifier;

/**
 * Each frame event posts a task to the event thread and returns before it runs.
 */
final class ViewSync implements FrameListener {
    int selectedIndex;
    int closedIndex;
    final DocumentFrame frame;
    private DocumentLoadThread embedManager;

    ViewSync(DocumentLoadThread embedManager,
            DocumentFrame frame) {
        this.frame = frame;
        selectedIndex = 0;
        closedIndex = 0;
    }

    @Override
    public final void onFrameClosed() {
        // A plain close is handled as a close with delay 1.
        onFrameClosedAt(1);
    }

    @Override
    public final void onFrameClosedAt(int delay) {
        ProgressNotifier.runOnEventThreadAsync(
                    new TextLoadProgress(this, delay));
    }

    @Override
    public final void onFrameSelectedAt(int delay) {
        // Selection with a delay resets; without one it clears.
        ProgressNotifier.runOnEventThreadAsync(
                    new TextLoadReset(this, delay));
    }

    @Override
    public final void onFrameSelected() {
        ProgressNotifier.runOnEventThreadAsync(
                    new TextLoadClear(this));
    }
}
