package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that calls openAdjacentDocument with false.
 */
final class HideListener2 implements ActionListener {

    private DocumentFrame viewer;

    HideListener2(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    /**
     * Passes false to openAdjacentDocument; the event itself is not inspected.
     */
    public final void actionPerformed(ActionEvent ev) {
        viewer.openAdjacentDocument(false);
    }
}
