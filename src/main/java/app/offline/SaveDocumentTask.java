/*
 * Runs updateDocumentRecord for one document on UpdateExecutor between two log lines, then
 * refreshes the offline welcome view and hides the offline documents.
 */
package app.offline;

import app.log.AppUtils;
import app.ui2.MainFrame;
import enter.AppStart;

final class SaveDocumentTask implements Runnable {

    private int documentId;
    private boolean updateLastUse;

    public SaveDocumentTask(final int documentId, final boolean updateLastUse) {
        this.documentId = documentId;
        this.updateLastUse = updateLastUse;
    }

    @Override
    public final void run() {
        AppUtils.logInfo("Start save document infos, id: " + documentId + ", set lastuse: " + updateLastUse);
        DocumentDatabase.updateDocumentRecord(documentId, updateLastUse);
        AppUtils.logInfo("End save document infos, id: " + documentId + ", set lastuse: " + updateLastUse);
        // The UI refresh runs even after a failed update, since updateDocumentRecord catches its
        // own exceptions.
        AppStart.getMode().getMainWindow().refreshWelcomeOffline();
        MainFrame.hideOfflineDocs();
    }
}
