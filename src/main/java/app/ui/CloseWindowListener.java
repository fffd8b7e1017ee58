/*
 * When the speed test window is being closed, stops the worker and disposes the dialog, exactly as
 * the cancel button does.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseWindowListener extends WindowAdapter {
    private SpeedTestDialog dialog;

    CloseWindowListener(SpeedTestDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public final void windowClosing(WindowEvent we) {
        dialog.worker.stop();
        dialog.dispose();
    }
}
