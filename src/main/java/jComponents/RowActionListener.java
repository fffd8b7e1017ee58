/*
 * Handles toggles of a row's exact-match box by marking the row busy at once, then deferring
 * SearchToggleTask to a later event-queue turn.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class RowActionListener implements ActionListener {
    final SearchResultRow row;

    RowActionListener(SearchResultRow resultRow) {
        row = resultRow;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        row.setBusy(true);
        SwingUtilities.invokeLater(new SearchToggleTask(this));
    }
}
