package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ItemChangedAction implements ActionListener {
    private SearchFrame4 frame;

    ItemChangedAction(SearchFrame4 frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Only the command sent by ItemChangeNotifier refreshes results; other action events are
        // ignored.
        if ("itemChanged".equals(event.getActionCommand())) {
            this.frame.startRefresh();
        }
    }
}
