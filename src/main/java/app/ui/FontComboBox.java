package app.ui;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Toolbar element on the {@link DocumentEditor} toolbar allowing for easy
 * selection of fonts.
 * 
 * <p>
 * Note that in this specialized form the combo box allows for filtering the
 * preset displayed fonts as the user enters text into the text component.
 */
final class FontComboBox extends JComboBox {
    /**
     * List of fonts available in the box's dropdown.
     */
    JList list;
    /**
     * Field used to display currently selected font, and to edit the filter.
     */
    JTextComponent editor;
    /**
     * Font name shown in the editor when the popup was last opened.
     */
    String savedText;
    /**
     * {@code true} if editor text is currently being used to filter the
     * displayed list.
     */
    boolean filtered = false;
    /**
     * {@code true} if the Backspace key was pressed in the editor and no letter
     * or digit has been typed since (used in filtering).
     */
    boolean backspacing = false;
    /**
     * The editor used by this combo box.
     * 
     * @see DocumentEditor
     */
    final DocumentEditor owner;

    /**
     * Create this {@code FontComboBox}.
     * 
     * @param owner
     *            owner of the combo box being created.
     * @param items
     *            font names shown in the box's dropdown.
     * 
     * @see DocumentEditor
     */
    public FontComboBox(DocumentEditor owner, Object[] items) {
        super(items);

        this.owner = owner;

        // Assumes the popup is the first accessible child and is a BasicComboPopup; any other
        // popup type makes this cast throw.
        list = ((BasicComboPopup) getAccessibleContext().getAccessibleChild(0)).getList();
        editor = (JTextComponent) getEditor().getEditorComponent();

        list.addMouseListener(new FontComboMouseListener(this, owner));
        editor.addKeyListener(new FontComboKeyListener(this, owner));
        addPopupMenuListener(new FontComboPopupListener(this, owner));
        list.addMouseMotionListener(new FontComboMotionListener(this, owner));
    }

    /**
     * Process key events as the detected on the editor component. This means
     * filtering the displayed items and performing the filter, or applying the
     * font that has currently just been selected.
     * 
     * @param e
     *            an event describing the keyboard event to be processed.
     */
    void handleKey(KeyEvent e) {
        String text = editor.getText();

        // Backspace refills the whole list. removeAllItems and setSelectedItem alter the selection
        // and the editor text, so both are put back afterwards.
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            backspacing = true;
            filtered = false;

            String selectedItem = (String) getSelectedItem();

            removeAllItems();

            for (String fontName : owner.fontNames) addItem(fontName);

            setSelectedItem(selectedItem);
            editor.setText(text);
        }

        if (Character.isLetter(e.getKeyChar()) || Character.isDigit(e.getKeyChar())) backspacing = false;

        // Empty text shows the whole list, clears the editor and returns, so no font is applied.
        if ("".equals(text)) {
            String selectedItem = (String) getSelectedItem();

            removeAllItems();

            for (String fontName : owner.fontNames) addItem(fontName);

            setSelectedItem(selectedItem);
            editor.setSelectionStart(0);
            editor.setSelectionEnd(editor.getText().length());
            editor.setText("");

            return;
        }

        boolean trigger = false;

        // Arrow keys move the selection, so the editor only mirrors it and no filtering runs.
        if ((e.getKeyCode() == KeyEvent.VK_UP) || (e.getKeyCode() == KeyEvent.VK_DOWN)) editor.setText((String) getSelectedItem());
        else {
            // Auto-completion picks the first font whose start matches the typed text, ignoring
            // case, and selects its untyped tail so the next key replaces it. For example, typing
            // "ar" with a font "Arial" shows "Arial" with "ial" selected.
            if (!filtered) searchLoop: for (String fontName : owner.fontNames) if ((fontName.length() >= text.length())
                && fontName.substring(0, text.length()).equalsIgnoreCase(text) && !backspacing) {
                setSelectedItem(fontName);

                editor.setText(fontName);
                editor.setSelectionStart(text.length());
                editor.setSelectionEnd(editor.getText().length());

                trigger = true;

                break searchLoop;
            }

            // With no prefix match, the list keeps only names containing the text anywhere,
            // ignoring case, and the first is selected if any remain.
            if (!trigger && !backspacing) {
                removeAllItems();

                filtered = true;

                for (String fontName : owner.fontNames) if (fontName.toLowerCase().contains(text.toLowerCase())) addItem(fontName);

                if (list.getModel().getSize() != 0) setSelectedIndex(0);

                editor.setText(text);
            }
        }

        // The chosen font is previewed on the text. applyingStyle makes UndoTracker treat this as
        // a style edit and must be reset afterwards.
        if ((getSelectedItem() != null) && !backspacing) {
            owner.applyingStyle = true;

            SimpleAttributeSet modifiers = new SimpleAttributeSet();

            StyleConstants.setFontFamily(modifiers, (String) getSelectedItem());

            owner.applyAttributes(modifiers);

            owner.applyingStyle = false;
        }
    }
}
