package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Marks the tool button as hovered when the mouse enters it and repaints so the maroon outline
 * shows.
 */
final class ToolButtonEnterListener extends MouseAdapter {

    private ToolButton button;

    ToolButtonEnterListener(ToolButton button) {
        this.button = button;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        button.hovered = true;
        button.repaint();
    }

}
