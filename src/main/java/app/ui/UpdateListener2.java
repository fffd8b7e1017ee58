package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that selects all text in the editor.
 */
final class UpdateListener2 implements ActionListener {

    private DocumentEditor editor;

    UpdateListener2(DocumentEditor editor) {
        this.editor = editor;
    }

    /**
     * Any action event selects the whole editor content; the event is not inspected.
     */
    public final void actionPerformed(ActionEvent ev) {
        editor.selectAll();
    }
}
