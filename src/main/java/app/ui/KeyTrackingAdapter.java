/*
 * Tracks Enter on the law combo and hands every key release to the frame's onReasonKeyEnter.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Figyeli a billentyűeseményeket a megfelelő mezőkre.
 */

final class KeyTrackingAdapter extends KeyAdapter {
    private JumpToLawFrame dialog;
    KeyTrackingAdapter(JumpToLawFrame dialog) { this.dialog = dialog; }
    
    public final void keyReleased(KeyEvent event) { dialog.onReasonKeyEnter(event); }
    
    public final void keyPressed(KeyEvent event) {
    	if (event.getKeyCode() != KeyEvent.VK_ENTER) return;
        // ignoreEnter records whether the popup was open when Enter was pressed. The release
        // handler runs later, when the popup may already have closed.
        dialog.ignoreEnter = dialog.lawCombo.isPopupVisible();
    }
}
