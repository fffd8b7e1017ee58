/*
 * Re-evaluates the FixedAssignmentDialog controls whenever the value check box is toggled, so the
 * editor and the buttons follow its state.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckListener implements ActionListener {
    
    private FixedAssignmentDialog owner;
    
    CheckListener(FixedAssignmentDialog pOwner) {
        super();
        owner = pOwner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.updateControls();
    }
}
