package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Quick search menu item: opens the quick search frame, or brings the open one back.
 */
final class OpenCaListener implements ActionListener {

    private MainFrame owner;

    OpenCaListener(MainFrame parent) {
        this.owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.openJumpFrame();
    }
}
