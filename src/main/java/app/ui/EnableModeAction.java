/*
 * Swing action that calls the editor's saveDocument with true and does not inspect the event.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls saveDocument with true.
 */
final class EnableModeAction extends AbstractAction {

    private DocumentEditor editor;

    EnableModeAction(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        editor.saveDocument(true);
    }
}
