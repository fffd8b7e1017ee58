/*
 * Handles keys in the font size combo. Typing is limited to digits, Escape reverts to the saved
 * size, and Up and Down step the combo selection using lastIndex.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class FontSizeKeyAdapter extends KeyAdapter {
    private DocumentEditor editor;
    FontSizeKeyAdapter(DocumentEditor editor) { this.editor = editor; }
    
    public final void keyTyped(KeyEvent keyEvent) {
        char c = keyEvent.getKeyChar();
        
        // Consuming the event drops every non-digit character, including minus and period, so
        // typed input holds only digits.
        if (!Character.isDigit(c))
            keyEvent.consume();
    }

    public final void keyPressed(KeyEvent event) {
            // Escape restores the size saved in savedFontSize when the popup opened.
            if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {	
                // applyingStyle stays true only for the revert call and is cleared straight after
                // it.
                editor.applyingStyle = true;
                
                SimpleAttributeSet attributes = new SimpleAttributeSet();
                StyleConstants.setFontSize(attributes, editor.savedFontSize);
                editor.applyAttributes(attributes);
                
                editor.applyingStyle = false;
                return;
            }

            if (event.getKeyCode() == KeyEvent.VK_UP) {
                // Both arrow keys select lastIndex (0 when it is -1) before moving it, so the
                // selection trails lastIndex by one step. For example, with lastIndex 3, Up
                // selects item 3 and leaves lastIndex at 2.
                editor.sizeCombo.setSelectedIndex(editor.lastIndex == -1 ? 0 : editor.lastIndex);
                if (editor.lastIndex > -1)
                    editor.lastIndex--;
            }

            if (event.getKeyCode() == KeyEvent.VK_DOWN) {
                editor.sizeCombo.setSelectedIndex(editor.lastIndex == -1 ? 0 : editor.lastIndex);
                // Down stops incrementing at the last item index. Up stops decrementing at -1,
                // after which it selects item 0.
                if (editor.lastIndex < editor.sizeCombo.getItemCount() - 1)
                    editor.lastIndex++;
            }
        }
}
