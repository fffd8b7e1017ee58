/*
 * When its action fires, calls startExport on the owning PrintDialog and then enables that
 * dialog's save-settings button.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener2 implements ActionListener {
    private PrintDialog owner;

    ReloadListener2(PrintDialog owner) {
        this.owner = owner;
    }

    // event handler
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.startExport();
        owner.saveSettingsButton.setEnabled(true);
    }
}
