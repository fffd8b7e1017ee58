/*
 * Runs the frame's search at once. A pending search timer is stopped first, so it cannot trigger
 * another search afterwards.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopTimerListener implements ActionListener {
    private JumpToLawFrame dialog;

    /**
     * Létrehozza a listenert.
     */
    StopTimerListener(JumpToLawFrame dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
    	// Ha még fut az időzítő, leállítjuk
    	if (dialog.searchTimer.isRunning())
    		dialog.searchTimer.stop();
    	
        dialog.performSearch();
    }
}
