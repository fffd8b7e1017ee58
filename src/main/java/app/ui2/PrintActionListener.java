package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owner's printActive; the event is ignored.
 */
final class PrintActionListener implements ActionListener {

    private MainFrame owner;

    PrintActionListener(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.printActive();
    }
}
