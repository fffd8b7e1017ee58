package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler that asks the main frame to refresh all documents each time it fires.
 */
final class RefreshActionListener3 implements ActionListener {

    private MainFrame frame;

    RefreshActionListener3(MainFrame mainFrame) {
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        frame.refreshAllDocs();
    }
}
