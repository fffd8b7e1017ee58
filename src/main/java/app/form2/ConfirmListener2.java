/*
 * Sends the OK button press of ParamDialog to its confirm method, which stores a result code and
 * disposes the window.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener2 implements ActionListener {

    private ParamDialog owner;
    
    ConfirmListener2(ParamDialog pOwner) {
        owner = pOwner;
    }
    
    public final void actionPerformed(ActionEvent e) {
        owner.confirm();
    }
}
