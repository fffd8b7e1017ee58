package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Key listener configured for the font combo box entries in the
 * {@link DocumentEditor}.
 * 
 * @see FontComboBox
 * @see KeyAdapter
 */
final class FontComboKeyListener extends KeyAdapter {
    /**
     * The editor that owns the combo box whose items use this
     * {@link KeyAdapter key listener}.
     * 
     * @see DocumentEditor
     */
    private DocumentEditor owner;
    /**
     * The combo box whose items use this {@link KeyAdapter key listener}.
     * 
     * @see FontComboBox
     */
    private FontComboBox combo;

    /**
     * Create this {@code FontComboKeyListener}.
     * 
     * @param combo
     *            the combo box whose items use this {@link KeyAdapter key
     *            listener}. (see {@link #combo})
     * @param owner
     *            the editor that owns the combo box whose items use this
     *            {@link KeyAdapter key listener}.
     */
    FontComboKeyListener(FontComboBox combo, DocumentEditor owner) {
        super();

        this.combo = combo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public final void keyReleased(KeyEvent e) {
        // Filtering runs on release, when the editor text already includes the typed key.
        combo.handleKey(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public final void keyPressed(KeyEvent e) {
        // Escape reverts the preview. It goes back to the single font saved when the popup opened
        // or, if style runs were captured instead, to those runs over the current selection.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            combo.owner.applyingStyle = true;

            if (combo.owner.savedRuns == null) {
                SimpleAttributeSet modifiers = new SimpleAttributeSet();

                StyleConstants.setFontFamily(modifiers, combo.savedText);

                combo.owner.applyAttributes(modifiers);
            } else {
                combo.owner.applyStyleRuns(combo.owner.textPane.getSelectionStart(),
                    combo.owner.textPane.getSelectionEnd(), combo.owner.savedRuns, 0);

                // Cleared so a later Escape cannot reapply runs from an earlier popup.
                combo.owner.savedRuns = null;
            }

            combo.owner.applyingStyle = false;

            combo.removeAllItems();

            for (String fontName : combo.owner.fontNames) combo.addItem(fontName);

            combo.editor.setText(combo.savedText);
        }

        // Enter commits like a mouse click. The saved font is reapplied as a style edit, then the
        // selected font is applied with applyingStyle false so it reaches the undo manager
        // directly.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            combo.filtered = false;

            combo.owner.applyingStyle = true;

            SimpleAttributeSet modifiers = new SimpleAttributeSet();

            StyleConstants.setFontFamily(modifiers, combo.savedText);

            combo.owner.applyAttributes(modifiers);

            combo.owner.applyingStyle = false;

            StyleConstants.setFontFamily(modifiers, (String) combo.getSelectedItem());

            combo.owner.applyAttributes(modifiers);

            combo.removeAllItems();

            for (String fontName : combo.owner.fontNames) combo.addItem(fontName);
        }

        // Down on the last item wraps to the first. Consuming the event stops the default handler
        // from moving the selection again.
        if ((e.getKeyCode() == KeyEvent.VK_DOWN) && (combo.list.getSelectedIndex() == (combo.list.getModel().getSize() - 1))) {
            combo.setSelectedIndex(0);

            e.consume();
        }

        // Up on the first item wraps to the last, and is consumed for the same reason.
        if ((e.getKeyCode() == KeyEvent.VK_UP) && (combo.list.getSelectedIndex() == 0)) {
            combo.setSelectedIndex(combo.list.getModel().getSize() - 1);

            e.consume();
        }
    }
}
