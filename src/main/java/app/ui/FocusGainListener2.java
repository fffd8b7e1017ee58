/*
 * Focus listener that calls the frame's onNumberFocus whenever its component gains focus. Losing
 * focus does nothing.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusGainListener2 extends FocusAdapter {
    private JumpToLawFrame dialog;

    /**
     * Létrehozza a listenert.
     */
    FocusGainListener2(JumpToLawFrame dialog) {
        this.dialog = dialog;
    }

    public final void focusGained(FocusEvent event) {
    	dialog.onNumberFocus();
    }
}
