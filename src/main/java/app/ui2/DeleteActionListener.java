package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows or hides the info page; the event is ignored.
 */
final class DeleteActionListener implements ActionListener {

    private MainFrame owner;

    DeleteActionListener(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        AppStart.getMode().toggleInfoPage();
    }
}
