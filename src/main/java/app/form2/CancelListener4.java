/*
 * Listener for the dialog's Mégsem button; like the Escape action, it calls cancelAndClose, so the
 * dialog closes unconfirmed and disposed.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener4 implements ActionListener {
    
    private ImagePropertiesDialog dialog;
    
    CancelListener4(ImagePropertiesDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.cancelAndClose();
    }
}
