/*
 * Runs updateReverseLinks for one document and its map on UpdateExecutor between two log lines;
 * the map passed to the constructor is used as given.
 */
package app.offline;

import app.log.AppUtils;

import java.util.Map;

final class SaveReverseLinksTask implements Runnable {

    private int documentId;
    private Map links;

    public SaveReverseLinksTask(final int documentId, final Map links) {
        this.documentId = documentId;
        this.links = links;
    }

    @Override
    public final void run() {
        AppUtils.logInfo("Start save reverse link infos, id: " + documentId);
        DocumentDatabase.updateReverseLinks(documentId, links);
        AppUtils.logInfo("End save reverse link infos, id: " + documentId);
    }
}
