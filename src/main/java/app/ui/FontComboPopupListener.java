package app.ui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Custom popups listener attached to the font combo box popup in the
 * {@link DocumentEditor}.
 * 
 * @see FontComboBox
 * @see PopupMenuListener
 */
final class FontComboPopupListener implements PopupMenuListener {
    /**
     * The editor that owns the combo box whose items use this
     * {@link PopupMenuListener popup menu listener}.
     * 
     * @see DocumentEditor
     */
    private DocumentEditor owner;
    /**
     * The combo box whose items use this {@link PopupMenuListener popup menu
     * listener}.
     * 
     * @see FontComboBox
     */
    private FontComboBox combo;

    /**
     * Create this {@code FontComboPopupListener}.
     * 
     * @param combo
     *            the combo box whose items use this {@link PopupMenuListener
     *            popup menu listener}. (see {@link #combo})
     * @param owner
     *            the editor that owns the combo box whose items use this
     *            {@link PopupMenuListener popup menu listener}.
     */
    FontComboPopupListener(FontComboBox combo, DocumentEditor owner) {
        this.combo = combo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.
     * swing.event.PopupMenuEvent)
     */
    @Override
    public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // When a font name is shown, it is selected whole so typing replaces it, and saved for
        // Escape and commit to revert to. An empty editor means no single font name, so the
        // selection's style runs are saved instead and Escape restores them.
        if (!combo.editor.getText().equals("")) {
            combo.editor.setSelectionStart(0);
            combo.editor.setSelectionEnd(combo.editor.getText().length());

            combo.savedText = combo.editor.getText();
            combo.owner.savedRuns = null;
        } else combo.owner.savedRuns = combo.owner.collectStyleRuns(combo.owner.textPane.getSelectionStart(),
            combo.owner.textPane.getSelectionEnd());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax
     * .swing.event.PopupMenuEvent)
     */
    @Override
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // Focus returns to the text pane whenever the popup closes, whether by a choice or a
        // cancel.
        combo.owner.textPane.grabFocus();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event
     * .PopupMenuEvent)
     */
    @Override
    public final void popupMenuCanceled(PopupMenuEvent e) {}
}
