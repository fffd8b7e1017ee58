package app.offline;

import app.log.AppUtils;
import app.log.ResultCallback;

/**
 * Runnable implementation for updating one document or one form rule file.
 *
 */
final class UpdateTask implements Runnable {

    /**
     * The document id.
     */
    private int documentId;
    /**
     * When updating a form rule file, the file name.
     */
    private String fileName;
    /**
     * When updating a form rule file, the version of that.
     */
    private String fileVersion;
    /**
     * True to refresh only outdated documents.
     */
    private boolean outdatedOnly;
    /**
     * The end receiver.
     */
    final ResultCallback callback;

    /**
     * Creates an update task for a document.
     *
     * @param docId
     *            The source document id.
     * @param outdatedOnly
     *            True to refresh only outdated documents.
     * @param callback
     *            The end receiver.
     */
    public UpdateTask(int docId, boolean outdatedOnly, ResultCallback callback) {
        documentId = docId;
        this.outdatedOnly = outdatedOnly;
        this.callback = callback;
    }

    /**
     * Creates an update task for a file.
     *
     * @param fileName
     *            The file name.
     * @param version
     *            The file version.
     * @param callback
     *            The end receiver.
     */
    public UpdateTask(String fileName, String version, ResultCallback callback) {
        this.fileName = fileName;
        fileVersion = version;
        outdatedOnly = false;
        this.callback = callback;
    }

    /**
     * Updates the document or the file.
     */
    @Override
    public final void run() {
        // For file tasks documentId stays 0, so these log lines show id 0.
        AppUtils.logInfo("Start update document, id: " + documentId);
        try {
            if (fileName != null) {
                DocumentUpdater.applyFileUpdate(fileName, fileVersion);
            } else {
                DocumentUpdater.applyUpdate(documentId, outdatedOnly);
            }
        } catch (Exception e) {
            // Exceptions are only logged, so the single update thread goes on with the queue.
            AppUtils.logError(e);
        } finally {
            if (callback != null) {
                // The callback is queued even when the update failed. It runs after any tasks this
                // update submitted, such as info record saves.
                UpdateExecutor.submit(new UpdateCallbackTask(this));
            }
        }
        AppUtils.logInfo("End update document, id: " + documentId);
    }
}
