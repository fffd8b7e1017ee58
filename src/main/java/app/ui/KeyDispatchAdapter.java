/*
 * Routes key events from the year field to the frame: typed keys go to filterYearKey and releases
 * go to onYearKeyReleased.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Figyeli a billentyűeseményeket a megfelelő mezőkre.
 */

final class KeyDispatchAdapter extends KeyAdapter {
    private JumpToLawFrame dialog;
    KeyDispatchAdapter(JumpToLawFrame dialog) { this.dialog = dialog; }
    
    public final void keyTyped(KeyEvent event) { dialog.filterYearKey(event); }
    public final void keyReleased(KeyEvent event) { dialog.onYearKeyReleased(event); }
    public final void keyPressed(KeyEvent event) {
    	// Enter calls jumpOrWarn(true) only while the year popup is closed, so an Enter that picks
    	// a popup entry does not jump.
    	if(event.getKeyCode() == KeyEvent.VK_ENTER && !dialog.yearField.isPopupVisible())
            dialog.jumpOrWarn(true);
    }
}
