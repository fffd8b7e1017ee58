package app.offline;

import app.data.ReadingTimer;
import app.log.AppSettings;
import enter.AppStart;

import java.util.Iterator;
import java.util.Set;

/**
 * The background task that enqueues updates for the stored documents and the system documents.
 *
 */
final class UpdateAllTask implements Runnable {

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        if (!AppSettings.isUserCheckEnabled()) {
            return;
        }
        ReadingTimer readingTimer = AppStart.getMode().getSettings().getOfflineSettings();
        Set<Integer> favorites = OfflineCache.getFavoriteDocumentIds();
        for (Iterator<Integer> iter = AppStart.getMode().getDatabase()
                .getDocumentIds().iterator(); iter.hasNext();) {
            int docId = iter.next().intValue();
            // Favorites that already have a version get the outdatedOnly update, and only while the
            // reading timer allows updates. All other ids get a full update.
            if (favorites.contains(docId) && OfflineCache.hasVersion(docId)) {
                if (readingTimer.isUpdateEnabled()) {
                    DocumentUpdater.updateDocument(docId, null);
                }
            } else {
                DocumentUpdater.updateIds(docId);
            }
        }
        // System documents are queued only when no version is stored for them.
        for (int id : AppSettings.systemIds) {
            if (!OfflineCache.hasVersion(id)) {
                DocumentUpdater.updateIds(id);
            }
        }
    }
}
