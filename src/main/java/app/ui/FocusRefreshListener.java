/*
 * Calls the frame's onYearFocus each time its component gains focus. Focus loss keeps
 * FocusAdapter's empty default.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusRefreshListener extends FocusAdapter {
    private JumpToLawFrame dialog;

    /**
     * Létrehozza a listenert.
     */
    FocusRefreshListener(JumpToLawFrame dialog) {
        this.dialog = dialog;
    }

    public final void focusGained(FocusEvent event) {
        dialog.onYearFocus();
    }
}
