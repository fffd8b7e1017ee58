/*
 * Handles an action by stopping the frame's refresh and then reloading its page, always in that
 * order.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearAndRefreshAction implements ActionListener {
    private SearchFrame4 frame;

    ClearAndRefreshAction(SearchFrame4 frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.frame.stopRefresh();
        this.frame.reloadPage();
    }
}
