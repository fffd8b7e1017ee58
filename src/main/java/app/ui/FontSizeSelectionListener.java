/*
 * Applies a font size whenever the size list's selection changes, with applyingStyle held true
 * around the update.
 */
package app.ui;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.log.AppUtils;

final class FontSizeSelectionListener implements ListSelectionListener {
    private DocumentEditor dialog;
    private JList list;

    FontSizeSelectionListener(DocumentEditor dialog, JList list) {
        this.dialog = dialog;
        this.list = list;
    }
    
    public final void valueChanged(ListSelectionEvent event) {
        JTextComponent editor = (JTextComponent) dialog.sizeCombo.getEditor().getEditorComponent();
        
        boolean inList = false;
        
        // The editor text counts as a list entry only if it exactly equals one of the sizeNames;
        // for example, "12" matches but " 12" does not.
        for (String size : dialog.sizeNames)
        	if (editor.getText().equals(size))
        		inList = true;

        try {
            int i = 0;

            // For a list entry, the selected value is parsed and its index is stored in lastIndex
            // for the arrow keys. Free text is parsed directly.
            if (inList) {
                dialog.lastIndex = list.getSelectedIndex();
                i = Integer.parseInt((String) list.getSelectedValue());
            } else i = Integer.parseInt(editor.getText());

            dialog.applyingStyle = true;
            
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            StyleConstants.setFontSize(attributes, i);
            dialog.applyAttributes(attributes);
            
            dialog.applyingStyle = false;
        } catch (NumberFormatException e) {
        	AppUtils.logError(e);
        }
    }
}
