/*
 * Applies the size typed into or chosen in the editor's size combo to the text.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class FontSizeApplyListener implements ActionListener {
    private DocumentEditor editor;

    FontSizeApplyListener(DocumentEditor editor) {
        this.editor = editor;
    }

    public final void actionPerformed(ActionEvent event) {
        int i = 0;
        
        try {
            // Sizes below 5 and non-numeric text are ignored. When no item is selected, the first
            // list entry is used instead.
            i = Integer.parseInt(editor.sizeCombo.getSelectedItem().toString());
            if (i < 5) return;
        } catch (NullPointerException e) {
            i = Integer.parseInt(editor.sizeCombo.getItemAt(0).toString());
        } catch (NumberFormatException e) {
        	return;
        }

        // The saved size is reapplied first with applyingStyle true, and then the new size is
        // applied with it false. For example, entering 14 over a saved 12 applies 12 and then 14.
        editor.fontSize = i;
        editor.applyingStyle = true;
        
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontSize(attributes, editor.savedFontSize);
        editor.applyAttributes(attributes);
        
        editor.applyingStyle = false;
        StyleConstants.setFontSize(attributes, i);
        editor.applyAttributes(attributes);
    }
}
