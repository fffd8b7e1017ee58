package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the speed test; the event is ignored.
 */
final class PrintActionListener implements ActionListener {

    private MainFrame owner;

    PrintActionListener(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.runSpeedTest();
    }
}
