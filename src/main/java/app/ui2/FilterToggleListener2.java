/*
 * Reruns the owner's search when the filter is toggled, first clearing the busy state and marking
 * results for refresh; nothing happens before the owner has a query.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterToggleListener2 implements ActionListener {

    private QuickSearchFrame owner;

    FilterToggleListener2(QuickSearchFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (owner.query != null) {
            owner.setBusy(false);
            QuickSearchFrame.markResultsRefreshPending(owner, true);
            owner.runSearch();
        }
    }
}
