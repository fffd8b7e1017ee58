/*
 * Forwards a button press to the owning ParamDialog, which opens the XSD file chooser and loads
 * the chosen schema.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseListener implements ActionListener {

    private ParamDialog owner;
    
    BrowseListener(ParamDialog pOwner) {
        owner = pOwner;
    }
    
    public final void actionPerformed(ActionEvent e) {
        owner.chooseXsdFile();
    }
}
