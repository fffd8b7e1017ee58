/*
 * Action listener that schedules a search on the frame unless the frame's updating flag is set, so
 * events fired during updates start no search.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PopupIdleListener implements ActionListener {
    private JumpToLawFrame dialog;

    /**
     * Létrehozza a listenert.
     */
    PopupIdleListener(JumpToLawFrame dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
    	if (!dialog.updating)
    		dialog.scheduleSearch();
    }
}
