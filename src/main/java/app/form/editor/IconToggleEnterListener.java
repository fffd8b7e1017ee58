/*
 * Sets the button's hovered flag when the mouse enters it and repaints, so paint draws the maroon
 * outer rectangle.
 */
package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class IconToggleEnterListener extends MouseAdapter {

    private IconToggleButton toggle;

    IconToggleEnterListener(IconToggleButton toggle) {
        this.toggle = toggle;
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        toggle.hovered = true;
        toggle.repaint();
    }

}
