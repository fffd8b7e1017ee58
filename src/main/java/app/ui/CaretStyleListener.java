package app.ui;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;

final class CaretStyleListener implements CaretListener {
    private DocumentEditor dialog;

    CaretStyleListener(DocumentEditor dialog) {
        this.dialog = dialog;
    }

    public final void caretUpdate(CaretEvent caretEvent) {
        // After a paste, the toolbar follows the caret only if every selected character has the
        // caret's attributes. Mixed styles blank the font box instead.
        if (dialog.pasteDone) {
            int start = dialog.textPane.getSelectionStart();
            int end = dialog.textPane.getSelectionEnd();
            boolean allattr = true;
            AttributeSet cas = dialog.textPane.getCharacterAttributes();
            
            for (int i = start + 1; i <= end; i++) {
            	AttributeSet sas = dialog.textPane.getStyledDocument().getCharacterElement(i).getAttributes();
                if (!cas.isEqual(sas)) 
                	allattr = false;
            }

            // Without a paste, the toolbar always follows the caret position.
            if (allattr) 
            	dialog.updateToolbar(caretEvent.getDot());
            else 
            	((JTextComponent) dialog.fontCombo.getEditor().getEditorComponent()).setText("");
        } else dialog.updateToolbar(caretEvent.getDot());
    }
}
