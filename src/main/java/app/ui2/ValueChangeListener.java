/*
 * Each change event from its source asks the owning search frame to realign its journal panel.
 */
package app.ui2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ValueChangeListener implements ChangeListener {
    private SearchFrame2 owner;

    ValueChangeListener(SearchFrame2 owner) {
        this.owner = owner;
    }

    // event handler
    @Override
    public final void stateChanged(ChangeEvent e) {
        owner.alignJournalPanel();
    }
}
