/*
 * Handles keys for the search frame. Escape closes the frame and a plain Enter runs the search,
 * and both checks run for each key.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DialogKeyListener extends KeyAdapter {
    private SearchFrame2 owner;

    DialogKeyListener(SearchFrame2 owner) {
        this.owner = owner;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            owner.closeFrame2();
        }
        // Comparing getModifiers() to 0 ignores Enter pressed together with Shift, Ctrl, Alt or
        // Meta.
        if(e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0) {
            owner.runSearch();
        }
    }
}
