/*
 * Any action from its source only enables the owning PrintDialog's save-settings button, without
 * calling startExport.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableListener implements ActionListener {
    private PrintDialog owner;

    EnableListener(PrintDialog owner) {
        this.owner = owner;
    }

    // event handler
    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.saveSettingsButton.setEnabled(true);
    }

}
