package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action to the owner's saveDocument; the event is ignored.
 */
final class SaveActionListener implements ActionListener {

    private  MainFrame owner;

    SaveActionListener(MainFrame v) {
        owner = v;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        owner.saveDocument();
    }
}
