package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener that resets the mark index when the delete key is pressed.
 */
final class DeleteKeyListener extends KeyAdapter {

    private DocumentEditor editor;

    DeleteKeyListener(DocumentEditor editor) {
        this.editor = editor;
    }

    /**
     * In compact mode the color is reapplied on every key press. Setting markIndex to -1 on Delete
     * means the next matching paste leaves it at 0.
     */
    public final void keyPressed(KeyEvent ev) {
        if (editor.compactMode) {
            editor.applyColor();
        }
        int code = ev.getKeyCode();
        if (code == KeyEvent.VK_DELETE) {
            // resets after delete
            editor.markIndex = -1;
        }
    }
}
