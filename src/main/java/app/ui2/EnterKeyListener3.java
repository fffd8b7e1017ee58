/*
 * Key handler for the abbreviation combo: releasing Enter asks the offline documents frame to open
 * the document the combo currently selects.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener3 extends KeyAdapter {

    private OfflineDocumentsFrame frame;

    EnterKeyListener3(OfflineDocumentsFrame docsFrame) {
        frame = docsFrame;
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        if ( KeyEvent.VK_ENTER == event.getKeyCode() ) {
            frame.openSelectedDocument();
        }
    }
}
