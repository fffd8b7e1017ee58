/*
 * Key-bound action that moves the scroll pane's horizontal scroll bar 7 units to the left.
 * setValue clamps at the minimum, so repeated presses at the left edge change nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

final class ScrollLeftAction extends AbstractAction {
    private JScrollPane scrollPane;
    private ContentSelectFrame msgComponent;

    ScrollLeftAction(ContentSelectFrame sender, JScrollPane jsp) {
        this.scrollPane = jsp;
    }

    @Override
    public final void actionPerformed(ActionEvent ize) {
        JScrollBar jscrollBar = scrollPane.getHorizontalScrollBar();
        jscrollBar.setValue(jscrollBar.getValue() - 7);
    }

}
