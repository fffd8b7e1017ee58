/*
 * Forwards every action event from the component it is registered on to the jump method of the
 * JumpToLawFrame it was given.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDispatchListener implements ActionListener {
    private JumpToLawFrame dialog;

    /**
     * Létrehozza a listenert.
     */
    ActionDispatchListener(JumpToLawFrame dialog) {
        this.dialog = dialog;
    }

    /**
     * Each action event calls jump.
     */
    public final void actionPerformed(ActionEvent event) {
    	dialog.jump();
    }
}
