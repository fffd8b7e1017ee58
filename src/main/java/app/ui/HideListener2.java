package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that opens the previous document.
 */
final class HideListener2 implements ActionListener {

    private DocumentFrame viewer;

    HideListener2(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    /**
     * Opens the previous document; the event itself is not inspected.
     */
    public final void actionPerformed(ActionEvent ev) {
        viewer.openPreviousDocument();
    }
}
