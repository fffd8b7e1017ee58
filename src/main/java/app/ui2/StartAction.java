package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartAction implements ActionListener {
    private SearchFrame4 frame;

    StartAction(SearchFrame4 frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Clones the search window: a new search frame with this one's search.
        MainFrame.openSearch(this.frame);
    }
}
