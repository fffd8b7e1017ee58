package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Marks the tool button as pressed on mouse press and repaints so the gray dot grid appears.
 */
final class ToolButtonPressListener extends MouseAdapter {

    private ToolButton button;

    ToolButtonPressListener(ToolButton button) {
        this.button = button;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        button.pressed = true;
        button.repaint();
    }
}
