/*
 * Action listener that calls the frame's onFilterSelected for each action event on the component
 * it is attached to.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateListener implements ActionListener {
    private JumpToLawFrame dialog;

    /**
     * Létrehozza a listenert.
     */
    UpdateListener(JumpToLawFrame dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
    	dialog.onFilterSelected();
    }
}
