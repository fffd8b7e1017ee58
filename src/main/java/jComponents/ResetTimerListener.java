/*
 * Stops the combobox's hide timer on its first tick and marks the popup as closed, ending the
 * delay that a popup cancel starts.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetTimerListener implements ActionListener {

    private EditableCombobox owner;

    ResetTimerListener(EditableCombobox owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent action) {

        owner.hideTimer.stop();
        owner.popupVisible = false;
    }
}
