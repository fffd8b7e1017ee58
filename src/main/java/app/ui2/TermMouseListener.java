/*
 * Mouse listener shared by a term panel's modify and delete icons. Each click, enter and exit is
 * wrapped in its own task and queued through ProgressNotifier.runOnEventThreadAsync.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jComponents.ProgressNotifier;

final class TermMouseListener extends MouseAdapter {
    private SearchFrame4 frame;
    /**
     * Read by the queued tasks to reach the panel, its icons and its frame.
     */
    final TermPanel panel;

    TermMouseListener(TermPanel panel, SearchFrame4 frame) {
        super();
        this.panel = panel;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        ProgressNotifier.runOnEventThreadAsync(new TermClickTask(this, event));
    }

    @Override
    public final void mouseEntered(MouseEvent event) {
        ProgressNotifier.runOnEventThreadAsync(new HandCursorTask(this));
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        ProgressNotifier.runOnEventThreadAsync(new DefaultCursorTask(this));
    }
}
