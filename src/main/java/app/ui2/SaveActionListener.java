package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the most viewed documents; the event is ignored.
 */
final class SaveActionListener implements ActionListener {

    private  MainFrame owner;

    SaveActionListener(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        MainFrame.toggleWindowList();
    }
}
