package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class FontSizeKeyAdapter extends KeyAdapter {
    private DocumentEditor dialog;
    FontSizeKeyAdapter(DocumentEditor dialog) { this.dialog = dialog; }
    
    public final void keyTyped(KeyEvent keyEvent) {
        char c = keyEvent.getKeyChar();
        
        // Typed non-digit characters are dropped.
        if (!Character.isDigit(c))
            keyEvent.consume();
    }

    public final void keyPressed(KeyEvent event) {
            // Escape restores the size saved in savedFontSize when the popup opened.
            if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {	
                dialog.applyingStyle = true;
                
                SimpleAttributeSet attributes = new SimpleAttributeSet();
                StyleConstants.setFontSize(attributes, dialog.savedFontSize);
                dialog.applyAttributes(attributes);
                
                dialog.applyingStyle = false;
                return;
            }

            if (event.getKeyCode() == KeyEvent.VK_UP) {
                // A lastIndex of -1 selects the first size. The selection uses the old lastIndex,
                // which moves one step up only afterwards.
                dialog.sizeCombo.setSelectedIndex(dialog.lastIndex == -1 ? 0 : dialog.lastIndex);
                if (dialog.lastIndex > -1)
                    dialog.lastIndex--;
            }

            if (event.getKeyCode() == KeyEvent.VK_DOWN) {
                // Same as Up, but lastIndex moves one step down afterwards.
                dialog.sizeCombo.setSelectedIndex(dialog.lastIndex == -1 ? 0 : dialog.lastIndex);
                if (dialog.lastIndex < dialog.sizeCombo.getItemCount() - 1)
                    dialog.lastIndex++;
            }
        }
}
