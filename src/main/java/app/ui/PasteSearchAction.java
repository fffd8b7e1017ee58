/*
 * Pastes from the clipboard and compares the inserted text with the titles of the editable
 * document frames. Only on a match does it select the span, record it as the editor's mark and
 * apply a style. The style is the main window's current attributes if present, else its current
 * style runs shifted by a markIndex-based offset. markIndex rises to at most 1 for repeated pastes
 * over the same span and resets to 0 otherwise.
 */
package app.ui;

import enter.AppStart;

import app.log.AppUtils;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;

/**
 * Paste action that marks the pasted text and reapplies the stored style when it matches the text of an open frame.
 */
final class PasteSearchAction extends AbstractAction {

    private DocumentEditor editor;

    PasteSearchAction(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        int oldMarkStart = editor.markStart;
        int oldMarkEnd = editor.markEnd;
        boolean selection = editor.textPane.getSelectionEnd() - editor.textPane.getSelectionStart() > 0;
        int start = selection ? editor.textPane.getSelectionStart() : editor.textPane.getCaretPosition();
        int caretPos = editor.textPane.getCaretPosition();
        boolean rereadCaret = true;
        // If the caret already lies on the current mark, the pre-paste caretPos is kept and is not
        // read again later.
        if (editor.unsaved && start == editor.markStart && caretPos == editor.markEnd) {
            editor.textPane.setCaretPosition(caretPos);
            rereadCaret = false;
        }
        int startPos = 0;
        if (selection) {
            startPos = editor.textPane.getSelectionStart();
        } else {
            startPos = editor.textPane.getCaretPosition();
        }
        editor.textPane.paste();
        boolean matchesTitle = false;
        try {
            Iterator it = AppStart.getMode().getEditableDocuments().iterator();
            // The first open frame whose non-null editor title equals the pasted text ends the
            // search; frames with null text are skipped.
            while (it.hasNext() && !matchesTitle) {
                DocumentFrame frame = (DocumentFrame) it.next();
                String text = frame.getEditableViewer().getTitle();
                if (text != null) {
                    // The caret sits after the inserted text once paste() returns, so e.g.
                    // startPos 4 and caret 9 compare the five pasted characters.
                    String pasted = editor.textPane.getText(startPos, editor.textPane.getCaretPosition() - startPos);
                    matchesTitle = text.equals(pasted);
                }
            }
        } catch (BadLocationException ble) {
            AppUtils.logError(ble);
        }
        if (!matchesTitle) {
            return;
        }
        if (rereadCaret) {
            caretPos = editor.textPane.getCaretPosition();
        }
        editor.textPane.setSelectionStart(start);
        editor.textPane.setSelectionEnd(caretPos);
        // The mark moves to start..caretPos and unsaved is set, except when unsaved is already set
        // and both ends equal the existing mark.
        if (!editor.unsaved || (editor.unsaved && start != editor.markStart) || caretPos != editor.markEnd) {
            editor.unsaved = true;
            editor.markStart = start;
            editor.markEnd = caretPos;
        }
        editor.textPane.setSelectionStart(start);
        editor.textPane.setSelectionEnd(caretPos);
        editor.currentAttributes = AppStart.getMode().getMainWindow().getCurrentAttributes();
        editor.styleRuns = AppStart.getMode().getMainWindow().getCurrentTree();
        // With no earlier mark (-1), the freshly recorded one is the target. A first matching
        // paste after a copy moves markIndex from -1 to 0, and a repeat over the same span moves
        // it to 1, its cap.
        int tmpTargetStart = oldMarkStart == -1 ? editor.markStart : oldMarkStart;
        int tmpTargetEnd = oldMarkEnd == -1 ? editor.markEnd : oldMarkEnd;
        if (editor.textPane.getSelectionStart() == tmpTargetStart && editor.textPane.getSelectionEnd() == tmpTargetEnd) {
            editor.markIndex++;
            if (editor.markIndex > 1) {
                editor.markIndex = 1;
            }
        } else {
            editor.markIndex = 0;
        }
        if (editor.currentAttributes != null) {
            editor.applyingStyle = true;
            editor.lastRun = true;
            editor.applyAttributes(editor.currentAttributes);
            editor.applyingStyle = false;
        } else {
            if (editor.styleRuns != null) {
                editor.applyingStyle = true;
                int newStart = editor.textPane.getSelectionStart();
                int spanLength = editor.textPane.getSelectionEnd() - editor.textPane.getSelectionStart();
                // The offset is the span length times markIndex, but only when a selection was
                // replaced. E.g. a 3-character span with markIndex 1 shifts the runs by 3, and
                // without a selection the offset is 0.
                int offset = spanLength * (editor.markIndex != -1 && selection ? editor.markIndex : 0);
                editor.applyStyleRuns(newStart + offset, editor.textPane.getSelectionEnd() + offset, editor.styleRuns, offset);
                editor.applyingStyle = false;
            }
        }
    }
}
