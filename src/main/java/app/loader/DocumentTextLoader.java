/*
 * Background loader, built on LoaderThread, that fetches text for document rows. putRow queues
 * nodes by line number. doWork hands the loader to the database's loadRows while holding the
 * loader's lock, then empties the queue. Afterwards, if every extra node of the document is
 * visible, the document is marked as fully loaded, and any vector that loadRows returned is
 * removed from the view's search results.
 */
package app.loader;

import app.config.DocumentStore;
import app.log.AppUtils;
import base.DocumentNode;
import base.PageNavigator;
import enter.AppStart;
import jComponents.ProgressNotifier;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public final class DocumentTextLoader extends LoaderThread {
    /**
     * Insertion-ordered queue keyed by line number; putRow, doWork and getRowCount hold this
     * object's lock to reach it.
     */
    private LinkedHashMap pendingRows = new LinkedHashMap();
    private int documentId = 0;
    private int batchSize = 1000;
    private static int defaultBatch = 200;
    private static double shrinkRatio = 0.4;
    private static double growRatio = 0.5;
    private static double minRatio = 0.1;

    public DocumentTextLoader(PageNavigator document, DocumentLoadThread loader) {
        super(document, loader);
        if (this.document != null) {
            setDocumentId(this.document.getContext().getNumber());
        }
    }

    public final synchronized void putRow(DocumentNode row) {
        // Rows are keyed by getLineNumber(). A second row with the same line number replaces the first but
        // keeps its place in the insertion order.
        pendingRows.put(new Integer(row.getLineNumber()), row);
    }

    @Override
    public final void doWork() {
        Vector vector = null;
        // putRow is synchronized as well, so rows added during loadRows wait for the lock and are
        // not lost by the clear below.
        synchronized (this) {
            if (!pendingRows.isEmpty()) {
                vector = ((DocumentStore) AppStart.getMode().getDatabase()).loadRows(this);
            }
            pendingRows.clear();
        }
        if (document != null) {
            if (allRowsDownloaded()) {
                document.getContext().setMarked(true);
                document.setRowsLoaded(true);
            }
            if (vector != null && document.getView() != null) {
                document.getView().removeSearchResults(vector);
            }
        }
    }

    /**
     * True only when every extra node is visible; an empty list counts as fully downloaded. Each
     * call logs its outcome.
     */
    private synchronized boolean allRowsDownloaded() {
        for (DocumentNode node : (Vector<DocumentNode>) document.getContext().getExtras()) {
            DocumentNode current;
            if (!(current = node).isVisible()) {
                AppUtils.logInfo("Document has downloadable rows.");
                return false;
            }
        }
        AppUtils.logInfo("All document texts are downloaded.");
        return true;
    }

    private PageNavigator getDocument() {
        return document;
    }

    /**
     * Returns the live map, not a copy.
     */
    public final Map getPendingRows() {
        return this.pendingRows;
    }

    /** Number of rows waiting for their text. */
    public final synchronized int getRowCount() {
        return pendingRows.size();
    }

    public final ProgressNotifier executeTask() {
        return progress;
    }

    /**
     * Returns batchSize, which is 1000 unless setBatchSize changed it.
     */
    public final int reportFinished() {
        return this.batchSize;
    }

    public final void setBatchSize(int size) {
        batchSize = size;
    }

    public final int getDocumentId() {
        return this.documentId;
    }

    /**
     * Also renames the thread after the id.
     */
    public final void setDocumentId(int documentId) {
        this.documentId = documentId;
        setName("text_loader_for_ID_" + this.documentId);
    }

    /**
     * Synchronized, so a stop check waits until a running putRow or load step leaves the lock.
     */
    @Override
    public final synchronized boolean checkStop() {
        return super.checkStop();
    }

    @Override
    protected final boolean isReady() {
        return true;
    }
}
