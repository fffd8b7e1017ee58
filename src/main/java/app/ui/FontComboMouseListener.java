package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Mouse listener added to font name combo box items.
 * 
 * @see FontComboBox
 * @see MouseAdapter
 */
final class FontComboMouseListener extends MouseAdapter {
    /**
     * The editor that owns the combo box whose items use this
     * {@link MouseAdapter mouse listener}.
     * 
     * @see DocumentEditor
     */
    private DocumentEditor owner;
    /**
     * The combo box whose items use this {@link MouseAdapter mouse listener}.
     * 
     * @see FontComboBox
     */
    private FontComboBox combo;

    /**
     * Create this {@code FontComboMouseListener}.
     * 
     * @param combo
     *            the combo box whose items use this {@link MouseAdapter mouse
     *            listener}. (see {@link #combo})
     * @param owner
     *            the editor that owns the combo box whose items use this
     *            {@link MouseAdapter mouse listener}.
     */
    FontComboMouseListener(FontComboBox combo, DocumentEditor owner) {
        super();

        this.combo = combo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        // A click commits the choice, so filtering ends.
        combo.filtered = false;

        // The font saved when the popup opened is reapplied first as a style edit, so the
        // committed change starts from that font.
        combo.owner.applyingStyle = true;

        SimpleAttributeSet modifiers = new SimpleAttributeSet();

        StyleConstants.setFontFamily(modifiers, combo.savedText);

        combo.owner.applyAttributes(modifiers);

        combo.owner.applyingStyle = false;

        // applyingStyle is false here, so this application reaches the undo manager as an ordinary
        // edit.
        StyleConstants.setFontFamily(modifiers, (String) combo.getSelectedItem());

        combo.owner.applyAttributes(modifiers);

        // The full list is restored for the next use.
        combo.removeAllItems();

        for (String fontName : combo.owner.fontNames) combo.addItem(fontName);
    }
}
