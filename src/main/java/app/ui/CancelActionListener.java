/*
 * On a cancel action, stops the speed test dialog's worker first and only then disposes the
 * dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
    private SpeedTestDialog dialog;

    CancelActionListener(SpeedTestDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        dialog.worker.stop();
        dialog.dispose();
    }
}
