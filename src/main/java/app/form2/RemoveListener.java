/*
 * Clears the chosen XSD file, the tag text and the tree's schema in ParamDialog when the remove
 * button is pressed.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveListener implements ActionListener {

    private ParamDialog owner;
    
    RemoveListener(ParamDialog pOwner) {
        owner = pOwner;
    }
    
    public final void actionPerformed(ActionEvent e) {
        owner.clearSelection();
    }
}
