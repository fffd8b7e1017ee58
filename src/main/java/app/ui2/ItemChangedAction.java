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
        // Only the command sent by ItemChangeNotifier refreshes results (a refine with the changed
        // filters, as the sort radios do); other action events are ignored.
        if ("itemChanged".equals(event.getActionCommand())) {
            this.frame.onSearchAction();
        }
    }
}
