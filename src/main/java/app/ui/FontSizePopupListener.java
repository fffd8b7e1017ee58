package app.ui;

import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

final class FontSizePopupListener implements PopupMenuListener {
    private DocumentEditor dialog;
    private JList list;

    FontSizePopupListener(DocumentEditor dialog, JList list) {
        this.dialog = dialog;
        this.list = list;
    }

    public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        dialog.lastIndex = list.getSelectedIndex();
        JTextComponent editor = (JTextComponent) dialog.sizeCombo.getEditor().getEditorComponent();
        // Saved so Escape can restore it. Text that is not an integer leaves the previous value
        // in place.
        try {
            dialog.savedFontSize = Integer.parseInt(editor.getText());
        } catch (NumberFormatException ex) {
            // Keep the last saved size.
        }
        // Selecting all the text lets typed digits replace the old size.
        editor.setSelectionStart(0);
        editor.setSelectionEnd(editor.getText().length());
    }
    public final void popupMenuCanceled(PopupMenuEvent e) {}

	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Focus returns to the text pane once the list closes.
		dialog.textPane.grabFocus();
	}    
}
