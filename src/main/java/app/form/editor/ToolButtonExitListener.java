package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clears the tool button's hovered flag when the mouse leaves and repaints to remove the maroon
 * outline.
 */
final class ToolButtonExitListener extends MouseAdapter {

    private ToolButton button;

    ToolButtonExitListener(ToolButton button) {
        this.button = button;
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        button.hovered = false;
        button.repaint();
    }
}
