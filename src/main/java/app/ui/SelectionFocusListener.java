/*
 * Keeps the text pane's selection across focus changes. Losing focus stores its bounds in
 * savedSelStart and savedSelEnd, and gaining focus restores them.
 */
package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SelectionFocusListener implements FocusListener {
    private DocumentEditor dialog;

    SelectionFocusListener(DocumentEditor dialog) {
        this.dialog = dialog;
    }

    public final void focusGained(FocusEvent event) {
        if (dialog.savedSelStart >= 0 && dialog.savedSelEnd >= 0) {
            // If the caret sits at the start, the selection is rebuilt from the end back to the
            // start so the caret stays there. Otherwise select puts the caret at the end.
            if (dialog.textPane.getCaretPosition() == dialog.savedSelStart) {
                dialog.textPane.setCaretPosition(dialog.savedSelEnd);
                dialog.textPane.moveCaretPosition(dialog.savedSelStart);
            }
            else 
            	dialog.textPane.select(dialog.savedSelStart, dialog.savedSelEnd);
        }
        // The highlight is forced visible on both gain and loss, so the selection stays shown
        // while another component has focus.
        dialog.textPane.getCaret().setSelectionVisible(true);
    }

    public final void focusLost(FocusEvent event) {
        dialog.savedSelStart = dialog.textPane.getSelectionStart();
        dialog.savedSelEnd = dialog.textPane.getSelectionEnd();
        dialog.textPane.getCaret().setSelectionVisible(true);
    }
}
