/*
 * Handles an action by restoring the frame's saved state and then resetting the frame, in that
 * order.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadAction implements ActionListener {
    private SearchFrame4 frame;

    ReloadAction(SearchFrame4 frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.frame.restoreSavedState();
        this.frame.resetFrame();
    }
}
