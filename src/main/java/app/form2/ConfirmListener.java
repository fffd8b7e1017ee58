/*
 * Handles the OK button of FixedAssignmentDialog by calling its confirm method, which marks the
 * dialog confirmed and disposes it.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener {
    
    private FixedAssignmentDialog owner;
    
    ConfirmListener(FixedAssignmentDialog pOwner) {
        super();
        owner = pOwner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.confirm();
    }
}
