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
        // With no current query the action is ignored and access$2800 is never called.
        if (owner.currentQuery != null) {
            SearchFrame4.access$2800(owner);
        }
    }
}
