package app.ui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * Figyelőosztály a kiadó mező legördülő listájának változásaihoz.
 * A lista eltűnésekor az editor caretPosition-jét 0-ra állítja, majd indíthat keresést.
 */

final class PopupCaretListener implements PopupMenuListener {
	private JumpToLawFrame dialog;
	PopupCaretListener(JumpToLawFrame dialog) { this.dialog = dialog; }
	
    public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
    public final void popupMenuCanceled(PopupMenuEvent e) {}

    public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        // The issuer combo's editor component must be a JTextComponent.
        JTextComponent editor = (JTextComponent) dialog.issuerCombo.getEditor().getEditorComponent();
        // The caret goes back to 0, so a long entry shows from its start rather than its end. A
        // search is scheduled afterwards.
        editor.setCaretPosition(0);
        dialog.scheduleSearch();
    }
}
