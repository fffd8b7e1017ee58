package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owner's deleteSelected; the event is ignored.
 */
final class DeleteActionListener implements ActionListener {

    private MainFrame owner;

    DeleteActionListener(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.deleteSelected();
    }
}
