/*
 * Reacts to the favourites-first checkbox by calling refresh on the offline frame; queryPage reads
 * that checkbox when building its ORDER BY.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FavoritesToggleListener implements ActionListener {

    private OfflineDocumentsFrame frame;

    FavoritesToggleListener(OfflineDocumentsFrame docsFrame) {
        frame = docsFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        frame.refresh();
    }
}
