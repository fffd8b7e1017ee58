package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the offline documents page when the sort combo changes; buildPageHtml reads the new
 * selection as its ORDER BY.
 */
final class SortChangeListener implements ActionListener {

    private OfflineDocumentsFrame frame;

    SortChangeListener(OfflineDocumentsFrame docsFrame) {
        frame = docsFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        frame.loadPageAsync(true);
    }
}
