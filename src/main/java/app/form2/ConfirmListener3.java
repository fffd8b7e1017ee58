/*
 * Listener for the Rendben button; confirmAndClose copies the checkbox and name values into the
 * static results, sets confirmed, then disposes.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener3 implements ActionListener {
    
    private ImagePropertiesDialog dialog;
    
    ConfirmListener3(ImagePropertiesDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.confirmAndClose();
    }
}
