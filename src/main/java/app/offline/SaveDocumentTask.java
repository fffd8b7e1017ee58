package app.offline;

import app.log.AppUtils;
import app.ui2.MainFrame;
import enter.AppStart;

final class SaveDocumentTask implements Runnable {

    private int documentId;
    private boolean lastUse;

    public SaveDocumentTask(final int documentId, final boolean lastUse) {
        this.documentId = documentId;
        this.lastUse = lastUse;
    }

    /**
     * refreshState and hideOfflineDocs run even when the update failed, since updateDocumentRecord
     * logs and swallows its errors.
     */
    @Override
    public final void run() {
        AppUtils.logInfo("Start save document infos, id: " + documentId + ", set lastuse: " + lastUse);
        DocumentDatabase.updateDocumentRecord(documentId, lastUse);
        AppUtils.logInfo("End save document infos, id: " + documentId + ", set lastuse: " + lastUse);
        AppStart.getMode().getMainWindow().refreshWelcomeOffline();
        MainFrame.hideOfflineDocs();
    }
}
