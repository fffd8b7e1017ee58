/*
 * Saves the owner's only-mine checkbox state into the view settings and persists them, opens the
 * settings frame, then passes the same event to the wrapped listener, which runs last.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsActionListener implements ActionListener {
    private ActionListener delegate;
    private SearchFrame4 owner;

    SettingsActionListener(SearchFrame4 frame, ActionListener listener) {
        owner = frame;
        delegate = listener;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        AppStart.getMode().getSettings().getViewSettings().setOnlyMine(owner.onlyMineCheck.isSelected());
        AppStart.getMode().getSettings().saveState();
        MainFrame.openSettingsFrame();
        delegate.actionPerformed(event);
    }
}
