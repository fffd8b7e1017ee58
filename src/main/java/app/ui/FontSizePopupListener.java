package app.ui;

import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

final class FontSizePopupListener implements PopupMenuListener {
    private DocumentEditor editor;
    private JList list;

    FontSizePopupListener(DocumentEditor editor, JList list) {
        this.editor = editor;
        this.list = list;
    }

    public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        editor.lastIndex = list.getSelectedIndex();
        JTextComponent sizeField = (JTextComponent) editor.sizeCombo.getEditor().getEditorComponent();
        // Saved so Escape can restore it. Text that is not an integer leaves the previous value
        // in place.
        try {
            editor.savedFontSize = Integer.parseInt(sizeField.getText());
        } catch (NumberFormatException ex) {
            // Keep the last saved size.
        }
        // Selecting all the text lets typed digits replace the old size.
        sizeField.setSelectionStart(0);
        sizeField.setSelectionEnd(sizeField.getText().length());
    }
    public final void popupMenuCanceled(PopupMenuEvent e) {}

	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// Focus returns to the text pane once the list closes.
		editor.textPane.grabFocus();
	}    
}
