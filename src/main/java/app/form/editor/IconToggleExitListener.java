/*
 * Clears the button's hovered flag when the mouse leaves and repaints, so paint stops drawing the
 * maroon outer rectangle.
 */
package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class IconToggleExitListener extends MouseAdapter {

    private IconToggleButton toggle;

    IconToggleExitListener(IconToggleButton toggle) {
        this.toggle = toggle;
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        toggle.hovered = false;
        toggle.repaint();
    }

}
