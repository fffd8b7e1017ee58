/*
 * Stores the selected text in the editor's title field, and captures its style when the selection
 * is not empty. It then cuts to the clipboard, clears the unsaved flag and sets markIndex to -1.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

import app.log.AppUtils;

/**
 * Cut action that remembers the selected text and style before cutting.
 */
final class CutAction2 extends AbstractAction {

    private DocumentEditor editor;

    CutAction2(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        try {
            // This read must come before cut(), which removes the selected text from the pane; an
            // empty selection gives an empty title.
            editor.title = editor.textPane.getText(editor.textPane.getSelectionStart(), editor.textPane.getSelectionEnd() - editor.textPane.getSelectionStart());
        } catch (BadLocationException ble) {
            AppUtils.logError(ble);
            editor.title = "";
        }
        if (editor.textPane.getSelectionStart() < editor.textPane.getSelectionEnd()) {
            editor.captureSelectionStyle();
        }
        editor.textPane.cut();
        editor.unsaved = false;
        editor.markIndex = -1;
    }
}
