/*
 * Pastes from the clipboard, then checks whether the inserted text equals the title of any
 * editable document frame. Only on a match does it select the pasted span, record it as the
 * editor's mark and restyle it. The style is the main window's current attributes if present,
 * otherwise its current style runs shifted by a markIndex-based offset. markIndex counts pastes
 * over the same marked span up to 1 and drops to 0 for a new span.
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
final class PasteAction extends AbstractAction {

    private DocumentEditor editor;

    PasteAction(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent ev) {
        int oldMarkStart = editor.markStart;
        int oldMarkEnd = editor.markEnd;
        boolean selection = editor.textPane.getSelectionEnd() - editor.textPane.getSelectionStart() > 0;
        int start = selection ? editor.textPane.getSelectionStart() : editor.textPane.getCaretPosition();
        int caretPos = editor.textPane.getCaretPosition();
        boolean rereadCaret = true;
        // When the caret already sits on the existing mark, caretPos keeps this value instead of
        // being read again after the paste.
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
            // The search stops at the first frame whose non-null editor title equals the pasted text;
            // null texts are skipped.
            while (it.hasNext() && !matchesTitle) {
                DocumentFrame frame = (DocumentFrame) it.next();
                String text = frame.getEditableViewer().getTitle();
                if (text != null) {
                    // paste() leaves the caret after the inserted text, so e.g. startPos 10 and
                    // caret 15 compare a five-character string.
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
        // Records start and caretPos as the new mark and sets unsaved, unless unsaved is already
        // set and both ends equal the current mark.
        if (!editor.unsaved || (editor.unsaved && start != editor.markStart) || caretPos != editor.markEnd) {
            editor.unsaved = true;
            editor.markStart = start;
            editor.markEnd = caretPos;
        }
        editor.textPane.setSelectionStart(start);
        editor.textPane.setSelectionEnd(caretPos);
        editor.currentAttributes = AppStart.getMode().getMainWindow().getCurrentAttributes();
        editor.styleRuns = AppStart.getMode().getMainWindow().getCurrentTree();
        // A mark of -1 before the paste means there was none, so the newly recorded mark becomes
        // the target. After a copy left markIndex at -1, the first matching paste raises it to 0,
        // and a repeat over the same span raises it to 1, where it stays.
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
                // The style runs are shifted by whole span lengths only when the paste replaced a
                // selection. E.g. a 5-character span with markIndex 1 gives offset 5, so the runs
                // apply to start+5 through end+5; with no selection the offset is 0.
                int offset = spanLength * (editor.markIndex != -1 && selection ? editor.markIndex : 0);
                editor.applyStyleRuns(newStart + offset, editor.textPane.getSelectionEnd() + offset, editor.styleRuns, offset);
                editor.applyingStyle = false;
            }
        }
    }
}
