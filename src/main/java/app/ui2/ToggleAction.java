/*
 * On each action, passes the fit-rows checkbox's current state to the list controller's
 * setFitRows.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleAction implements ActionListener {
    private SearchFrame4 frame;

    ToggleAction(SearchFrame4 frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.frame.listController.setFitRows(this.frame.fitRowsCheck.isSelected());
    }
}
