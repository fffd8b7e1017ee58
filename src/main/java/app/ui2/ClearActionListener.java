package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens or closes the database search (SearchFrame2); the event is ignored.
 */
final class ClearActionListener implements ActionListener {

    private MainFrame owner;

    ClearActionListener(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.openEuSearch(null);
    }
}
