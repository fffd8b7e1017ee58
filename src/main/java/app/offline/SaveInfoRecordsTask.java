package app.offline;

import app.log.AppUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * The background task to save information records into offline cache.
 *
 */
final class SaveInfoRecordsTask implements Runnable {

    /**
     * The list of information records to store.
     */
    private Collection records;

    /**
     * Copies the given collection.
     *
     * @param items
     *            The collection of document information records to store.
     */
    public SaveInfoRecordsTask(Collection items) {
        // Copying into a set keeps the caller's collection safe from the removals in
        // saveInfoRecords and drops duplicates.
        records = new HashSet(items);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        AppUtils.logInfo(
                "Start save document info records, quantity: " + records.size());
        InfoRecordStore.saveInfoRecords(records);
        // This count is taken after filtering, so it can be lower than the start count.
        AppUtils.logInfo(
                "End save document info records, quantity: " + records.size());
    }
}
