package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Finds in the active document (find bar, find next); the event is ignored.
 */
final class ImportActionListener implements ActionListener {

    private MainFrame owner;

    ImportActionListener(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.openFromActiveFrame();
    }
}
