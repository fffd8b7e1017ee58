package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks for a program update; the event is ignored.
 */
final class RefreshActionListener2 implements ActionListener {

    private  MainFrame owner;

    RefreshActionListener2(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.checkForUpdates();
    }
}
