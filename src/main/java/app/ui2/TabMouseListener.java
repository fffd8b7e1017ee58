/*
 * A mouse press on the owner's tab pane selects row 0, at the index of the tab now selected.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TabMouseListener extends MouseAdapter {
    private FocusCycle traversal;

    TabMouseListener(FocusCycle traversal) {
        this.traversal = traversal;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        traversal.owner.selectRow(0, traversal.owner.tabs.getSelectedIndex());
    }
}
