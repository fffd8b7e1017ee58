/*
 * Action listener for the progress dialog's cancel button. Each event calls cancel, which stops
 * the print task and disposes the dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener2 implements ActionListener {
    private ProgressDialog dialog;

    /**
     * Létrehozza a listenert.
     */
    CancelListener2(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
    	dialog.cancel();
    }
}
