package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK saves the settings and closes the dialog.
 */
final class OkListener implements ActionListener {
    private PrintSettingsDialog owner;

    OkListener(PrintSettingsDialog dialog) {
        super();
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.saveSettings();
    }
}
