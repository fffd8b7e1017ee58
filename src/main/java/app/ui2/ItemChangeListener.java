/*
 * Starts a new search with the search mode reset to OTHER on an "itemChanged" action, but only
 * while no search thread is running, so changes made during a search do not start another one.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ItemChangeListener implements ActionListener {

    private QuickSearchFrame window;

    ItemChangeListener(QuickSearchFrame window) {
        this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (window.searchThread == null && "itemChanged".equals(evt.getActionCommand())) {
            window.searchMode = IdentifierKind.OTHER;
            window.runSearch();
        }
    }
}
