/*
 * Sets the button's pressed flag on mouse press and repaints, so paint overlays the gray dot grid
 * and inner rectangle.
 */
package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class IconTogglePressListener extends MouseAdapter {

    private IconToggleButton toggle;

    IconTogglePressListener(IconToggleButton toggle) {
        this.toggle = toggle;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        toggle.pressed = true;
        toggle.repaint();
    }
}
