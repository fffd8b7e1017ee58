package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clears the tool button's pressed flag on mouse release and repaints so the gray dot grid
 * disappears.
 */
final class ToolButtonReleaseListener extends MouseAdapter {

    private ToolButton button;

    ToolButtonReleaseListener(ToolButton button) {
        this.button = button;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        button.pressed = false;
        button.repaint();
    }
}
