/*
 * Reloads the filter options, resets the search mode to OTHER, reruns the search and puts focus
 * back in the keyword field, in that order, so the search uses the reloaded options.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchResetListener implements ActionListener {

    private QuickSearchFrame window;

    SearchResetListener(QuickSearchFrame window) {
        this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        window.loadFilterOptions();
        window.searchMode = IdentifierKind.OTHER;
        window.runSearch();
        window.keywordField.requestFocus();
    }
}
