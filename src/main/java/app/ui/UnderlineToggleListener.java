/*
 * Applies or clears underline on the editor's text to match the underline button's state, then
 * returns focus to the text pane so editing resumes there.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class UnderlineToggleListener implements ActionListener {
    private DocumentEditor dialog;

    UnderlineToggleListener(DocumentEditor dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setUnderline(attributes, dialog.underlineButton.isSelected());
        dialog.applyAttributes(attributes);
        dialog.textPane.grabFocus();
    }
}
