package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that opens the editor's search bar.
 */
final class RefreshListener2 implements ActionListener {

    private DocumentEditor editor;

    RefreshListener2(DocumentEditor editor) {
        this.editor = editor;
    }

    /**
     * Any action event opens the search bar; the event itself is not inspected.
     */
    public final void actionPerformed(ActionEvent ev) {
        editor.openSearchBar();
    }
}
