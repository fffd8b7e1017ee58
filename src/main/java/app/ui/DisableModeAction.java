/*
 * Swing action that calls the editor's saveDocument with false and does not inspect the event.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that calls saveDocument with false.
 */
final class DisableModeAction extends AbstractAction {

    private DocumentEditor editor;

    DisableModeAction(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        editor.saveDocument(false);
    }
}
