/*
 * Restores the stored value of the selected schema node into the FixedAssignmentDialog editor when
 * the reset button is pressed.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadListener implements ActionListener {
    
    private FixedAssignmentDialog owner;
    
    LoadListener(FixedAssignmentDialog pOwner) {
        super();
        owner = pOwner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.loadValue();
    }
}
