/*
 * Sends every action event it gets, from any source, to the owning settings dialog's cancel method
 * and reads nothing from the event.
 */
package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel closes the dialog without saving.
 */
final class CancelListener implements ActionListener {
    private PrintSettingsDialog owner;

    CancelListener(PrintSettingsDialog dialog) {
        super();
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.cancel();
    }
}
