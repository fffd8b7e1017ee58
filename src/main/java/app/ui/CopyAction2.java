/*
 * Stores the selected text in the editor's title field, and captures its style when the selection
 * is not empty. It then copies to the clipboard, clears the unsaved flag and sets markIndex to -1.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

import app.log.AppUtils;

/**
 * Copy action that remembers the selected text and style before copying.
 */
final class CopyAction2 extends AbstractAction {

    private DocumentEditor editor;

    CopyAction2(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        try {
            // The length is end minus start, so an empty selection stores an empty string; a
            // BadLocationException also leaves the title empty.
            editor.title = editor.textPane.getText(editor.textPane.getSelectionStart(), editor.textPane.getSelectionEnd() - editor.textPane.getSelectionStart());
        } catch (BadLocationException ble) {
            AppUtils.logError(ble);
            editor.title = "";
        }
        if (editor.textPane.getSelectionStart() < editor.textPane.getSelectionEnd()) {
            editor.captureSelectionStyle();
        }
        editor.textPane.copy();
        editor.unsaved = false;
        editor.markIndex = -1;
    }
}
