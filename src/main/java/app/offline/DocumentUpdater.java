package app.offline;

import app.config.DocumentStore;
import app.loader.ComparisonException;
import app.loader.DocumentTextLoader;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.ResultCallback;
import app.SelectionRange;
import base.Document2;
import base.DocumentNode;
import base.JogAdatIdClassifier;
import base.Link2;
import enter.AppStart;
import search.SearchQuery2;
import search.ZipBackedStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Updater for documents that are already stored locally.
 *
 * <p>
 * Several entry points are offered, depending on what is known at the time of the call:
 * </p>
 *
 * <ul>
 *   <li>{@link #updateAll(ResultCallback)} scans version tables and enqueues tasks;</li>
 *   <li>{@link #updateDocument(int, ResultCallback)} handles one known document;</li>
 *   <li>{@link #updateFile(String, String, ResultCallback)} handles file updates;</li>
 *   <li>{@link #updateCollection(java.util.Collection)} and {@link #updateIds(int...)} enqueue
 *       updates for given document ids;</li>
 *   <li>{@link #scheduleAll()} enqueues a check for every stored document id;</li>
 *   <li>{@link #scheduleFromMap()} enqueues file updates from the stored file versions.</li>
 * </ul>
 *
 * <p>
 * Notes:
 * </p>
 * <ul>
 *   <li>versions are stored as bytes; {@code -128} and {@code 127} are skipped when scanning;</li>
 *   <li>in offline mode updates are skipped and only an informational log entry is recorded;</li>
 *   <li>all tasks run in order on the single-thread {@link UpdateExecutor}.</li>
 * </ul>
 */
public class DocumentUpdater {

    /**
     * Private constructor for utility class.
     */
    private DocumentUpdater() {
        super();
    }

    /**
     * Scans storage and enqueues all documents that need refresh.
     * <p>
     * Detects updates by comparing stored versions with previously cached ones.
     * </p>
     *
     * @param callback optional callback invoked after the last update task, or at once when
     *                 nothing needs an update
     */
    public static void updateAll(final ResultCallback callback) {
        // Each document is checked twice: versions against vinf for the document itself, and
        // revVersions against revVinf for its reverse links.
        final ZipBackedStore versions = OfflineCache.getDocumentVersions();
        final ZipBackedStore vinf = OfflineCache.getVinf();
        final ZipBackedStore revVersions = OfflineCache.getRevLinkVersions();
        final ZipBackedStore revVinf = OfflineCache.getVinfSecondary();
        final List<Integer> toUpdate = new ArrayList<>();
        // Every id from 0 to 999999 is scanned, so ids of 1000000 or more are never queued here.
        for (int n = 0; n < 1000000; n++) {
            boolean outdated = false;
            byte ver = versions.get(n);
            byte revVers = revVersions.get(n);
            // Stored versions -128 and 127 are skipped, and a missing vinf table flags nothing. A
            // document is queued when either version pair differs.
            if (((ver != -128) && (ver != 127))
                    && (vinf != null && vinf.get(n) != ver)) {
                outdated = true;
            }
            if (((revVers != -128) && (revVers != 127))
                    && (revVinf != null && revVinf.get(n) != revVers)) {
                outdated = true;
            }
            if (outdated) {
                toUpdate.add(n);
            }
        }
        // The callback fires once: through the last queued task, or at once with null when nothing
        // is outdated.
        if (!toUpdate.isEmpty()) {
            updateEach(toUpdate, callback);
        } else if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * Enqueues each document id and attaches callback handling to the last task.
     *
     * @param docIds target document ids
     * @param cb     callback
     */
    private static void updateEach(final List<Integer> docIds, final ResultCallback cb) {
        for (int i = 0; i < docIds.size(); i++) {
            int docId = docIds.get(i).intValue();
            // Only the last task gets the callback. The executor runs tasks in submission order,
            // so every earlier task has run when it fires.
            updateDocument(docId, (i + 1 == docIds.size() ? cb : null));
        }
    }

    /**
     * Submits an update task for a single document id.
     *
     * @param documentId target document id
     * @param callback   callback executed after the update task finishes
     */
    public static void updateDocument(int documentId, ResultCallback callback) {
        // outdatedOnly true: only an outdated document is refreshed, and only the files it already has
        // locally.
        UpdateExecutor.submit(new UpdateTask(documentId, true, callback));
    }

    /**
     * Submits an update task for a file entry (file name/version).
     *
     * @param fileName filename key
     * @param version  expected file version
     * @param callback not used; the task runs without a callback
     */
    public static void updateFile(String fileName, String version,
            ResultCallback callback) {
        UpdateExecutor.submit(new UpdateTask(fileName, version, null));
    }

    /**
     * Enqueues update tasks for a collection of document ids.
     *
     * @param items document ids
     */
    public static void updateCollection(Collection items) {
        for (Iterator<Integer> iter = items.iterator(); iter.hasNext();) {
            int docId = iter.next().intValue();
            // outdatedOnly false: missing files are fetched as well as outdated ones.
            UpdateExecutor.submit(new UpdateTask(docId, false, null));
        }
    }

    /**
     * Enqueues update tasks for explicit document ids.
     *
     * @param documentIds target document ids
     */
    public static void updateIds(int... documentIds) {
        for (int docId : documentIds) {
            UpdateExecutor.submit(new UpdateTask(docId, false, null));
        }
    }

    /**
     * Schedules a background task that enqueues updates for all document ids.
     */
    public static void scheduleAll() {
        UpdateExecutor.submit(new UpdateAllTask());
    }

    /**
     * Schedules a background task that enqueues updates for filenames found in the version map.
     */
    public static void scheduleFromMap() {
        UpdateExecutor.submit(new UpdateEntriesTask());
    }

    /**
     * Applies a document refresh.
     *
     * @param documentId document id
     * @param outdatedOnly   if true, only outdated documents and their existing files are refreshed;
     *                   otherwise everything that is missing or outdated is refreshed
     * @throws IOException if writing data fails
     */
    static void applyUpdate(int documentId, boolean outdatedOnly)
            throws IOException {
        // In offline mode the last-use update at the end is skipped as well.
        if (!AppSettings.isUserCheckEnabled()) {
            AppUtils.logInfo("Trying to update in offline mode.");
            return;
        }
        Document2 doc = AppStart.getMode().getDatabase().getDocument(documentId);
        // An unknown id ends the update without a last-use update.
        if (doc == null) {
            return;
        }
        ZipBackedStore vinf = OfflineCache.getVinf();
        ZipBackedStore docVersions = OfflineCache.getDocumentVersions();
        Vector<DocumentNode> vec = null;
        // upToDate is true when the cached version equals the stored one, that is, when the document
        // is up to date.
        boolean upToDate = vinf.get(documentId) == docVersions.get(documentId);
        if (!upToDate) {
            // Queued behind this task on the same thread, so the info record is saved after this
            // update returns.
            InfoRecordStore.saveInfoRecordsAsync(
                    Arrays.asList(doc));
        }
        // For forms and templates only the document stream is read, and only when outdated.
        // Tables, images and reverse links are not handled for them.
        if (JogAdatIdClassifier.isFormOrTemplate(documentId)) {
            if (!upToDate) {
                drainDocument(documentId);
            }
        } else {
            // With outdatedOnly set and the document up to date, no content is loaded and vec stays
            // null; vec is only used inside this block.
            if (!outdatedOnly || !upToDate) {
                // An up-to-date marked document reuses its extras instead of loading its content.
                if (upToDate && doc.isMarked()) {
                    vec = doc.getExtras();
                } else {
                    vec = AppStart.getMode().getDatabase().getItem(documentId).getPrimary();
                }
                if (!upToDate) {
                    writeInfoRecords(documentId, vec);
                }
                boolean needsUpdate = needsUpdate(OfflineCache.hasFiles(documentId,
                        FileType.TABLE), outdatedOnly, upToDate);
                if (needsUpdate) {
                    updateTables(documentId, vec);
                }
                needsUpdate = needsUpdate(OfflineCache.hasFiles(documentId,
                        FileType.IMAGE), outdatedOnly, upToDate);
                if (needsUpdate) {
                    updateImages(documentId, vec);
                }
            }
            // From here the check is repeated against the reverse-link version tables, so upToDate
            // now refers to reverse links.
            vinf = OfflineCache.getVinfSecondary();
            docVersions = OfflineCache.getRevLinkVersions();
            upToDate = vinf.get(documentId) == docVersions.get(documentId);
            if (!outdatedOnly || !upToDate) {
                // notDone collects the link codes whose REVL file needs an update under the
                // needsUpdate rule.
                Set<Byte> notDone = new HashSet<>();
                for (Iterator<Byte> iter = Link2.CODE_MAP
                        .values().iterator(); iter.hasNext();) {
                    byte key = iter.next().byteValue();
                    boolean existingRevl = OfflineCache.fileExists(documentId,
                            key + "", FileType.REVL);
                    boolean needsUpdate = needsUpdate(existingRevl,
                            outdatedOnly, upToDate);
                    if (needsUpdate) {
                        notDone.add(key);
                    }
                }
                if (!notDone.isEmpty()) {
                    Set<Integer> links = new HashSet<>();
                    for (Iterator<Byte> iter = notDone.iterator(); iter
                            .hasNext();) {
                        byte rltag = iter.next().byteValue();
                        // A failed lookup for one code is logged, and the other codes are still
                        // processed.
                        try {
                            Map<?, Map<Link2, DocumentNode>> vaults = AppStart
                                    .getMode().getDatabase().buildMap(documentId,
                                            null, Arrays.asList(rltag),
                                            null,
                                            null);
                            if (vaults != null && !vaults.isEmpty()) {
                                for (Iterator<Map<Link2, DocumentNode>> iterVault = vaults.values()
                                        .iterator(); iterVault.hasNext();) {
                                    Map<Link2, DocumentNode> vault = iterVault
                                            .next();
                                    for (Iterator<Link2> iterKey = vault.keySet().iterator(); iterKey
                                            .hasNext();) {
                                        Link2 conn = iterKey.next();
                                        // Only the page numbers of the links are kept. The set
                                        // removes duplicates across codes.
                                        links.add(conn.getPage());
                                    }
                                }
                            }
                        } catch (Exception ce) {
                            AppUtils.logError(ce);
                        }
                    }
                    if (!links.isEmpty()) {
                        docVersions = OfflineCache.getInfoRecordVersions();
                        vinf = OfflineCache.getVinf();
                        // Only the linked ids returned by diff against vinf are fetched and queued
                        // for saving.
                        Vector<Integer> toUpdate = new Vector<>(docVersions.diff(links, vinf));
                        Vector docs = AppStart.getMode().getDatabase().filterVector(toUpdate);
                        InfoRecordStore.saveInfoRecordsAsync(docs);
                    }
                }
            }
        }
        // Reached for every document found while online, whether or not it was outdated.
        DocumentDatabase.enqueueLastUseUpdate(documentId, false);
    }

    /**
     * Fetches a file when the available version differs from the expected one.
     * <p>
     * Nothing is done in offline mode or when the versions already match.
     * </p>
     *
     * @param fileName filename key
     * @param version  expected file version
     * @throws IOException if writing data fails
     */
    static void applyFileUpdate(String fileName, String version)
            throws IOException {
        if (!AppSettings.isUserCheckEnabled()) {
            AppUtils.logInfo("Trying to update in offline mode.");
            return;
        }
        String docVer = AppStart.getMode().getDatabase().lookupName(fileName);
        // A null version means the store does not know the file, and nothing is fetched then.
        if (docVer == null || docVer.equals(version)) {
            return;
        }
        InputStream in = null;
        try {
            in = AppStart.getMode().getDatabase().lookupPair(fileName, docVer);
            byte[] buff = new byte[8192];
            // The content is read to the end and discarded.
            while (in.read(buff) > 0) {
                // Read all bytes from the input stream
            }
        } finally {
            // Runs even when opening fails and in is still null.
            SelectionRange.closeQuietly(in);
        }
    }

    /**
     * Decides whether an optional update step must run.
     * <p>
     * With {@code outdatedOnly} set, only existing files of an outdated document are refreshed;
     * otherwise a step runs unless its files exist and the document is up to date.
     * </p>
     *
     * @param hasFile  whether the files of the step exist locally
     * @param outdatedOnly the check flag of the update
     * @param upToDate whether the stored version matches the cached one
     * @return {@code true} when update logic is required
     */
    private static boolean needsUpdate(boolean hasFile, boolean outdatedOnly, boolean upToDate) {
        // With outdatedOnly set, only hasFile=true and upToDate=false give true; a missing file gives
        // false.
        if (outdatedOnly) {
            return !upToDate && hasFile;
        }
        // Without outdatedOnly, only hasFile=true and upToDate=true give false.
        return !upToDate || !hasFile;
    }

    /**
     * Loads the tables of a document when it has a node with tag 37.
     *
     * @param docId document id
     * @param files document info to inspect
     */
    private static void updateTables(int docId, Vector<DocumentNode> files) {
        for (Iterator<DocumentNode> iter = files.iterator(); iter.hasNext();) {
            DocumentNode node = iter.next();
            // One node with tag 37 is enough. The break limits loadTables to one call per
            // document.
            if (node.getTag() == 37) {
                ((DocumentStore) AppStart.getMode().getDatabase()).getTable(docId);
                break;
            }
        }
    }

    /**
     * Loads the image of every node with tag 38.
     *
     * @param docId document id
     * @param files document info to inspect
     */
    private static void updateImages(int docId,
            Vector<DocumentNode> files) {
        DocumentStore st = (DocumentStore) AppStart.getMode().getDatabase();
        for (Iterator<DocumentNode> iter = files.iterator(); iter.hasNext();) {
            DocumentNode node = iter.next();
            // Each matching node triggers its own lookup, keyed by the node size.
            if (node.getTag() == 38) {
                st.lookupCode(docId, node.getLineNumber());
            }
        }
    }

    /**
     * Writes non-visible nodes into the info records store.
     * <p>
     * The current document is skipped.
     * </p>
     *
     * @param docId document id
     * @param files document info to write
     */
    private static void writeInfoRecords(int docId,
            Vector<DocumentNode> files) {
        // The current document is left out of the info records.
        if (docId == AppSettings.getCurrentId()) {
            return;
        }
        DocumentTextLoader itemsProducer = new DocumentTextLoader(null, null);
        itemsProducer.setDocumentId(docId);
        for (Iterator<DocumentNode> iter = files.iterator(); iter.hasNext();) {
            DocumentNode node = iter.next();
            if (!node.isVisible()) {
                itemsProducer.putRow(node);
            }
        }
        // refresh starts the loader after all rows are put and before doWork.
        itemsProducer.refresh();
        itemsProducer.doWork();
    }

    /**
     * Reads and drains the document stream.
     *
     * @param documentId document id
     * @throws IOException if reading the stream fails
     */
    private static void drainDocument(int documentId) throws IOException {
        InputStream in = null;
        try {
            in = AppStart.getMode().getDatabase().openDocStream(documentId);
            byte[] buff = new byte[8192];
            // The stream is read to the end and discarded.
            while (in.read(buff) > 0) {
                // Read all bytes from the input stream
            }
        } finally {
            SelectionRange.closeQuietly(in);
        }
    }

    /** List of names. */
    public java.util.List names;

    /** List of tags. */
    public java.util.List tags;

    /**
     * Creates an instance holding the names and tags and their space-joined text.
     *
     * @param names name list
     * @param tags  tag list
     */
    public DocumentUpdater(java.util.List names, java.util.List tags) {
        super();
        this.names = names;
        this.tags = tags;
        // When names is null, namesText stays null. Elements must be Strings or the iterator cast
        // fails.
        if (this.names != null) {
            StringBuilder bld = new StringBuilder();
            for (Iterator<String> iter = this.names.iterator(); iter.hasNext();) {
                SearchQuery2.appendSeparated(bld,
                        iter.next(), " ");
            }
            this.namesText = bld.toString();
        }
        // When tags is null, tagsText stays null.
        if (this.tags != null) {
            StringBuilder bld = new StringBuilder();
            for (Iterator<String> iter = this.tags.iterator(); iter.hasNext();) {
                SearchQuery2.appendSeparated(bld, iter.next(),
                        " ");
            }
            this.tagsText = bld.toString();
        }
    }

    /** Space-joined name list. */
    public String namesText;

    /** Space-joined tag list. */
    public String tagsText;

    /**
     * Returns name list.
     *
     * @return names list
     */
    public java.util.List getNames() {
        return names;
    }

    /**
     * Returns tag list.
     *
     * @return tags list
     */
    public java.util.List getTags() {
        return tags;
    }

    /**
     * Returns joined names.
     *
     * @return names text
     */
    public String getNamesText() {
        return namesText;
    }

    /**
     * Returns joined tags.
     *
     * @return tags text
     */
    public String getTagsText() {
        return tagsText;
    }
}
