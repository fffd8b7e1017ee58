/*
 * Sends every action event to the preview dialog's showSettings, which opens the settings. The
 * event's source and details are not read here.
 */
package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the print settings.
 */
final class SettingsButtonListener implements ActionListener {
    private PrintPreviewDialog owner;

    SettingsButtonListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.showSettings();
    }
}
