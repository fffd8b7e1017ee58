/*
 * Handler for the offline window's update-all button: when the frame permits updating, it shows
 * the glass pane and starts DocumentUpdater.updateAll with the frame as callback.
 */
package app.ui2;

import app.offline.DocumentUpdater;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DownloadAllListener implements ActionListener {

    private OfflineDocumentsFrame frame;

    DownloadAllListener(OfflineDocumentsFrame docsFrame) {
        frame = docsFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // canUpdateDocuments already shows the warning when it refuses, so nothing else happens
        // here.
        if ( frame.canUpdateDocuments() ) {
           frame.setGlassVisible(true);
           DocumentUpdater.updateAll(frame);
        }
    }
}
