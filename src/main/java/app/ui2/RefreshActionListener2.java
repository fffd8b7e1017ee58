package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owner's refreshActiveFrame; the event is ignored.
 */
final class RefreshActionListener2 implements ActionListener {

    private  MainFrame owner;

    RefreshActionListener2(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.refreshActiveFrame();
    }
}
