/*
 * Action listener that calls the frame's onLawSelected for each action event from the component it
 * is added to.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
    private JumpToLawFrame dialog;

    /**
     * Létrehozza a listenert.
     */
    RefreshListener(JumpToLawFrame dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        dialog.onLawSelected();
    }
}
