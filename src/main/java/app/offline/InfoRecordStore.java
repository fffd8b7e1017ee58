package app.offline;

import app.SelectionRange;
import app.log.AppUtils;
import base.Document2;
import base.Locator;
import jComponents.ProgressCommand;
import jComponents.ProgressNotifier;
import search.ZipBackedStore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * The high level list for document info record persistence manipulation.
 *
 */
public class InfoRecordStore {

    /**
     * Try avoid to create this object. Use only the static methods.
     */
    private InfoRecordStore() {
        super();
    }

    /**
     * Start a background thread to store a list of information records.
     *
     * @param items
     *            The collection of documents.
     */
    public static void saveInfoRecordsAsync(Collection items) {
        // The save runs on the update thread after the tasks already queued.
        UpdateExecutor.submit(new SaveInfoRecordsTask(items));
    }

    /**
     * Start a background thread to store a list of information records.
     *
     * @param items
     *            The collection of documents.
     */
    public static void saveInfoRecordsAsync(Document2... items) {
        // The fixed-size list is fine here because the task copies it.
        saveInfoRecordsAsync(java.util.Arrays.asList(items));
    }

    /**
     * Store a list of information records.
     *
     * @param items
     *            The collection of documents.
     */
    public static void saveInfoRecords(Collection items) {
        ZipBackedStore infoRecordVersions = OfflineCache.getInfoRecordVersions();
        // The first pass removes nulls and documents whose kind already equals the stored version.
        // items must support Iterator.remove, and the caller's collection is changed.
        for (Iterator<Document2> iter = items.iterator(); iter.hasNext();) {
            Document2 doc = iter.next();
            if (doc != null && infoRecordVersions.get(doc.getNumber()) != doc
                    .getKind()) {
                continue;
            }
            iter.remove();
        }
        // With nothing left to write, the database is not touched.
        if (items.isEmpty()) {
            return;
        }
        Connection c = null;
        PreparedStatement ins = null;
        Statement st = null;
        try {
            c = OfflineCache.getConnection();
            // The 16 placeholders must match the InfoRecord column order bound below.
            ins = c.prepareStatement(
                    "INSERT OR REPLACE INTO InfoRecord VALUES("
                            + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            for (Iterator<Document2> iter = items.iterator(); iter
                    .hasNext();) {
                Document2 doc = iter.next();
                int field = 1;
                ins.setInt(field++, doc.getNumber());
                ins.setShort(field++, doc.getRank());
                ins.setInt(field++, doc.getWeight());
                ins.setInt(field++, doc.getScore());
                ins.setShort(field++, doc.getLevel());
                ins.setShort(field++, doc.getYear());
                ins.setShort(field++, doc.getValidFrom());
                ins.setShort(field++, doc.getValidTo());
                ins.setByte(field++, doc.getType());
                ins.setShort(field++, doc.getSequence());
                ins.setByte(field++, doc.getKind());
                ins.setString(field++, doc.getIssuersText());
                ins.setString(field++, doc.getFlagsText());
                ins.setString(field++, doc.getShortValuesText());
                ins.setString(field++, doc.getTitle());
                ins.setString(field++, doc.getDisplaySubtitle());
                ins.executeUpdate();
            }
            // Versions change only after the commit, so a failed insert leaves them as they were.
            c.commit();
            // The backup is taken before the version bytes change and deleted only after flush. If
            // setting or flushing fails, the backup stays.
            infoRecordVersions.saveBackup();
            for (Iterator<Document2> iter = items.iterator(); iter
                    .hasNext();) {
                Document2 doc = iter.next();
                // The stored version is the document kind, the same value the first pass compares.
                infoRecordVersions.set(doc.getNumber(), doc.getKind());
            }
            infoRecordVersions.flush();
            infoRecordVersions.deleteBackup();
        } catch (Exception e) {
            // Failures are logged, not thrown, so callers get no signal.
            AppUtils.logError(e);
        } finally {
            SelectionRange.closeQuietly(st);
            SelectionRange.closeQuietly(ins);
        }
    }

    /**
     * Returns the locally stored information record of a document, null if there is none.
     *
     * @param docId
     *            The document id to select.
     * @param excludeOutdated
     *            Return the record only when the local copy is up to date.
     * @return The information record, null if not.
     */
    public static Document2 findRecord(int docId, boolean excludeOutdated) {
        // With excludeOutdated true, a document whose local copy is outdated gives null.
        Collection ids = filterIds(java.util.Arrays
                .asList(new Integer[]{Integer.valueOf(docId)}), excludeOutdated);
        Vector<Document2> items = null;
        if (!ids.isEmpty()) {
            items = queryRecords(ids, null, 0, 0);
            if (!items.isEmpty()) {
                return items.get(0);
            }
        }
        return null;
    }

    /**
     * Filters the input ids, to select only the ids of locally stored documents.
     * If excludeOutdated is true, then also exclude the outdated ones.
     *
     * @param ids
     *            The ids of documents.
     * @param excludeOutdated
     *            Check if local document is outdated, exclude this if true.
     * @return The filtered collection.
     */
    public static Collection filterIds(Collection ids,
            boolean excludeOutdated) {
        Collection c = new HashSet(ids.size());
        ZipBackedStore documentVersions = OfflineCache.getDocumentVersions();
        ZipBackedStore vinf = OfflineCache.getVinf();
        // Without either version table, no id counts as stored.
        if (documentVersions == null || vinf == null) {
            return c;
        }
        for (Iterator<Integer> iter = ids.iterator(); iter.hasNext();) {
            Integer id = iter.next();
            byte storedVersion = documentVersions.get(id.intValue());
            // -128 marks a document that is not stored. With excludeOutdated, a version that differs from
            // vinf also excludes the id.
            if (storedVersion == -128
                    || (excludeOutdated && storedVersion != vinf.get(id.intValue()))) {
                continue;
            }
            c.add(id);
        }
        return c;
    }

    /**
     * Fetches the list of information records for a collection of documents ids.
     *
     * @param ids
     *            The collection of ids.
     * @param notifier
     *            The progress notifier.
     * @param part
     *            The progress participation.
     * @param done
     *            The done progress participation.
     * @return The list of documents.
     */
    public static Vector queryRecords(Collection ids,
            ProgressNotifier notifier, int part, int done) {
        Vector result = new Vector(ids.size());
        int n = 0;
        int m = ids.size();
        int progress = 0;
        Statement st = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT * FROM InfoRecord WHERE id in "
                    + Locator.joinList(ids);
            st = OfflineCache.getConnection().createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                result.add(Locator.fromResultSet(rs));
                // Progress is reported every 17 rows; for example, 40 rows give reports at 17 and
                // 34.
                if (++n % 17 == 0) {
                    progress = ProgressNotifier.advanceToRatio(notifier,
                            m, n, part, progress, done);
                }
            }
            // Any share not yet reported is sent in one step at the end.
            if (notifier != null && (part - progress) > 0) {
                notifier.fireProgress(ProgressCommand.STEP_PROGRESS, (part - progress) * done);
            }
        } catch (Exception e) {
            // On failure the rows read so far are returned.
            AppUtils.logError(e);
        } finally {
            SelectionRange.closeQuietly(rs);
            SelectionRange.closeQuietly(st);
        }
        return result;
    }

    /** Collection of held objects. */
    public Object[] items;

    /**
     * Creates a holder for the given items.
     *
     * @param items  the held items
     */
    public InfoRecordStore(Object[] items) {
        super();
        this.items = items;
    }

    /**
     * Checks whether the items contain the given one.
     *
     * @param item  item to check
     * @return true if an item equals the given one
     */
    public boolean contains(Object item) {
        for (Object o : items) {
            // items must not contain null, because a null element throws on equals.
            if (o.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get items.
     *
     * @return array of items.
     */
    public Object[] getItems() {
        return items;
    }
}
