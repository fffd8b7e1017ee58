/*
 * Undoes the last edit through the editor's undo manager, but only while the undo button is
 * enabled. A failure is printed and logged, and the undo and redo state is refreshed either way.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

import app.log.AppUtils;

/**
 * Undo action of the editor.
 */
final class UndoAction2 extends AbstractAction {

    private DocumentEditor editor;

    UndoAction2(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        if (editor.undoButton.isEnabled()) { // to filter keyboard events
            try {
                editor.undoManager.undo();
            } catch (CannotUndoException cue) {
                System.err.println("Unable to undo: " + cue);
                AppUtils.logError(cue);
            }
            editor.updateUndoRedo();
        }
    }
}
