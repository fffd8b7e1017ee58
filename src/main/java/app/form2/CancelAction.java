/*
 * Swing action bound to the image dialog's Escape key; it clears the confirmed flag and disposes
 * the dialog through cancelAndClose.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {

    private ImagePropertiesDialog dialog;

    CancelAction(ImagePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        dialog.cancelAndClose();
    }
}
