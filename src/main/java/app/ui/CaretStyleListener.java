/*
 * Keeps the editor's formatting toolbar in step with the caret as it moves.
 */
package app.ui;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;

final class CaretStyleListener implements CaretListener {
    private DocumentEditor editor;

    CaretStyleListener(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void caretUpdate(CaretEvent caretEvent) {
        // After a paste the selection may mix formats, so each character element from start+1 to
        // end is compared with the pane's current character attributes; for example, selection
        // 3..5 checks elements 4 and 5.
        if (editor.pasteDone) {
            int start = editor.textPane.getSelectionStart();
            int end = editor.textPane.getSelectionEnd();
            boolean allattr = true;
            AttributeSet cas = editor.textPane.getCharacterAttributes();
            
            for (int i = start + 1; i <= end; i++) {
            	AttributeSet sas = editor.textPane.getStyledDocument().getCharacterElement(i).getAttributes();
                if (!cas.isEqual(sas)) 
                	allattr = false;
            }

            // With uniform attributes the toolbar is refreshed at the caret dot. With mixed
            // attributes the font combo's editor text is blanked, so no single font is shown.
            if (allattr) 
            	editor.updateToolbar(caretEvent.getDot());
            else 
            	((JTextComponent) editor.fontCombo.getEditor().getEditorComponent()).setText("");
        } else editor.updateToolbar(caretEvent.getDot());
    }
}
