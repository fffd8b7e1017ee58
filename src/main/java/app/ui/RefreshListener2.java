package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that refreshes the editor's ruler.
 */
final class RefreshListener2 implements ActionListener {

    private DocumentEditor editor;

    RefreshListener2(DocumentEditor editor) {
        this.editor = editor;
    }

    /**
     * Any action event refreshes the ruler; the event itself is not inspected.
     */
    public final void actionPerformed(ActionEvent ev) {
        editor.refreshRuler();
    }
}
