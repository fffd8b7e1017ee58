package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that opens the viewer of the editor's internal frame.
 */
final class ViewerCommandListener implements ActionListener {

    private DocumentEditor editor;

    ViewerCommandListener(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        // Printing is left to the internal frame; the event's source and command are not
        // used.
        editor.internalFrame.printDocument();
    }
}
