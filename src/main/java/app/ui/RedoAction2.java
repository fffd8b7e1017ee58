/*
 * Redoes the next edit through the editor's undo manager, but only while the redo button is
 * enabled. A failure is printed to standard error, and the undo and redo state is refreshed
 * afterwards.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

/**
 * Redo action of the editor.
 */
final class RedoAction2 extends AbstractAction {

    private DocumentEditor editor;

    RedoAction2(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        if (editor.redoButton.isEnabled()) { // to filter keyboard events
            try {
                editor.undoManager.redo();
            } catch (CannotRedoException cre) {
                System.err.println("Unable to redo: " + cre);
            }
            editor.updateUndoRedo();
        }
    }
}
