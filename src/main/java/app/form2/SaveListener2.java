/*
 * Writes the editor's current value into the document's fixed value map, or removes it, when the
 * set button is pressed.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveListener2 implements ActionListener {
    
    private FixedAssignmentDialog owner;
    
    SaveListener2(FixedAssignmentDialog pOwner) {
        super();
        owner = pOwner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.saveValue();
    }
}
