/*
 * Clears the button's pressed flag on mouse release and repaints, so paint drops the gray dot grid
 * and inner rectangle.
 */
package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class IconToggleReleaseListener extends MouseAdapter {

    private IconToggleButton toggle;

    IconToggleReleaseListener(IconToggleButton toggle) {
        this.toggle = toggle;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        toggle.pressed = false;
        toggle.repaint();
    }
}
