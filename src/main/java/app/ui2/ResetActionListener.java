package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the feedback mail; the event is ignored.
 */
final class ResetActionListener implements ActionListener {

    private MainFrame owner;

    ResetActionListener(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        MainFrame.sendFeedbackMail();
    }
}
