/*
 * Handles an action from one of the search window's toggle buttons by resetting the form first and
 * then clicking the source button with doClick; when that button is jszToggle, focus then moves to
 * the short-name combo box.
 */
package app.ui2;

import jComponents.ToolTipToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleButtonListener implements ActionListener {

    private QuickSearchFrame window;

    ToggleButtonListener(QuickSearchFrame window) {
        this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        window.resetForm();
        ToolTipToggleButton button;
        (button = (ToolTipToggleButton) evt.getSource()).doClick();
        if (window.jszToggle.equals(button)) {
            window.shortNameCombo.requestFocus();
        }
    }
}
