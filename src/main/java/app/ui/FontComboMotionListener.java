package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Motion listener attached to font combo box items.
 * 
 * @see FontComboBox
 * @see MouseMotionAdapter
 */
final class FontComboMotionListener extends MouseMotionAdapter {
    /**
     * The editor that owns the combo box whose items use this
     * {@link MouseMotionAdapter mouse motion listener}.
     * 
     * @see DocumentEditor
     */
    private DocumentEditor owner;
    /**
     * The combo box whose items use this {@link MouseMotionAdapter mouse motion
     * listener}.
     * 
     * @see FontComboBox
     */
    private FontComboBox combo;

    /**
     * Create this {@code FontComboMotionListener}.
     * 
     * @param combo
     *            the combo box whose items use this {@link MouseMotionAdapter
     *            mouse motion listener}. (see {@link #combo})
     * @param owner
     *            the editor that owns the combo box whose items use this
     *            {@link MouseMotionAdapter mouse motion listener}.
     */
    FontComboMotionListener(FontComboBox combo, DocumentEditor owner) {
        super();

        this.combo = combo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    @Override
    public final void mouseMoved(MouseEvent e) {
        // Hovering selects the item under the pointer and previews its font on the text.
        // applyingStyle is set around the call so UndoTracker treats the preview as a style edit,
        // and it must be reset afterwards.
        combo.setSelectedItem(combo.list.getSelectedValue());

        combo.owner.applyingStyle = true;

        SimpleAttributeSet modifiers = new SimpleAttributeSet();

        StyleConstants.setFontFamily(modifiers, (String) combo.getSelectedItem());

        combo.owner.applyAttributes(modifiers);

        combo.owner.applyingStyle = false;
    }
}
