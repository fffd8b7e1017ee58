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
        // Mode activation and desktop attachment come before the search bar gets focus.
        AppStart.getMode().activate();
        MainFrame.showFrame(this.frame);
        this.frame.searchBar.requestFocus();
    }
}
