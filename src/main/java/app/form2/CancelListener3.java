/*
 * Routes an action event to ParamDialog.close, which hides and disposes the dialog without
 * touching its stored result.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener3 implements ActionListener {

    private ParamDialog owner;
    
    CancelListener3(ParamDialog pOwner) {
        owner = pOwner;
    }
    
    public final void actionPerformed(ActionEvent e) {
        owner.close();
    }
}
