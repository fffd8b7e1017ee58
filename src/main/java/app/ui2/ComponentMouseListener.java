/*
 * Turns a mouse press on a form component into a row selection in the owning frame.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComponentMouseListener extends MouseAdapter {
    private FocusCycle traversal;

    ComponentMouseListener(FocusCycle traversal) {
        this.traversal = traversal;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        int tabIndex = traversal.owner.tabs.getSelectedIndex();
        // Starts at row 1 and skips row 2 and null rows, so presses in row 0 or 2 are never
        // matched here.
        for (int i = 1; i < traversal.owner.tabRows[tabIndex].length; i++) {
            if (i != 2 && traversal.owner.tabRows[tabIndex][i] != null) {
                for (int x = 0; x < traversal.owner.tabRows[tabIndex][i].getComponentCount(); x++) {
                    // The pressed component is found by its index x within row i. A component
                    // found in several rows calls selectRow once per match.
                    if (traversal.owner.tabRows[tabIndex][i].getComponent(x).equals((javax.swing.JComponent) e.getSource())) {
                        traversal.owner.selectRow(i, x);
                    }
                }
            }
        }
    }
}
