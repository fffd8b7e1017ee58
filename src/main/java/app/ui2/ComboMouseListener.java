/*
 * A mouse press in a combo box's editor selects row 2, entry 0 of the owning frame.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComboMouseListener extends MouseAdapter {
    private FocusCycle traversal;

    ComboMouseListener(FocusCycle traversal) {
        this.traversal = traversal;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        traversal.owner.selectRow(2, 0);
    }
}
