package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener5 implements ActionListener {
    private SearchFrame4 owner;

    RefreshActionListener5(SearchFrame4 frame) {
        owner = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // With no current query the action is ignored and the search action never runs.
        if (owner.currentQuery != null) {
            owner.onSearchAction();
        }
    }
}
