/*
 * Keeps the offline document cache on disk and in SQL tables. The static enqueue methods queue
 * tasks on UpdateExecutor, and those tasks later call writeDocumentFile, updateDocumentRecord or
 * updateReverseLinks. The two update methods compare a version store with its Vinf counterpart,
 * replace files and rows, commit, and then record the new version. Each ends by calling
 * evictOldDocuments, which deletes the least recently used rows and files while space is short. An
 * instance instead wraps an InputStream, and its constructor consumes and checks a leading status
 * byte.
 */
package app.offline;

import app.SelectionRange;
import app.access.ProductRegistry;
import app.log.AppSettings;
import app.log.AppUtils;
import app.resources.AppState;
import app.data.ReadingTimer;
import base.Document2;
import base.Locator;
import enter.AppStart;
import lombok.SneakyThrows;
import search.ResourceLoader;
import search.ServerException;
import search.ZipBackedStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DocumentDatabase {

    /**
     * After a passed status check, the next read on this stream starts just after the status byte.
     */
    public InputStream input;

    public DocumentDatabase() {

    }

    /**
     * The write is only queued, not done here; it carries the document id with no form rule hash
     * or version, while enqueueFileWrite passes -1 as the id instead.
     */
    public static void enqueueDocumentSave(int id, String name, byte[] bytes) {

        UpdateExecutor.submit(new FileWriteTask(id, null, null, name, bytes));
    }

    public static void enqueueFileWrite(String formRuleHash, String version, String name, byte[] bytes) {

        UpdateExecutor.submit(new FileWriteTask(-1, formRuleHash, version, name, bytes));
    }

    /**
     * updateLastUse reaches updateDocumentRecord, where true also refreshes lastuse.
     */
    public static void enqueueLastUseUpdate(int id, boolean updateLastUse) {

        UpdateExecutor.submit(new SaveDocumentTask(id, updateLastUse));
    }

    /**
     * By the time the task runs, every key of the map needs a REVL temp file, or
     * updateReverseLinks logs an error and writes nothing.
     */
    public static void enqueueReverseLinks(int id, Map map) {

        UpdateExecutor.submit(new SaveReverseLinksTask(id, map));
    }

    /**
     * Errors are logged and never thrown, so callers cannot tell success from failure.
     */
    static void updateDocumentRecord(int id, boolean updateLastUse) {

        Connection connection = null;
        Statement statement = null;
        try {
            connection = OfflineCache.getConnection();
            ZipBackedStore versions = OfflineCache.getDocumentVersions();
            statement = connection.createStatement();

            // Favorite is recomputed on both branches, so each call brings the flag in line with
            // the mode's database.
            final boolean favorite = AppStart.getMode().getDatabase().hasRef(id);

            // A differing stored and Vinf version calls for a full file and row replacement; equal
            // versions only need the flags updated.
            if (versions.get(id) != OfflineCache.getVinf().get(id)) {
                if (!OfflineCache.isDocumentComplete(id)) {
                    AppUtils.logInfo("Missing temp files: " + id);
                    // This return skips stripExtensions, but the finally block still runs
                    // eviction.
                    return;
                } else {
                    final Document2 document = AppStart.getMode().getDatabase().getDocument(id);
                    final ZipBackedStore irVersions = OfflineCache.getInfoRecordVersions();
                    // The info record is rewritten only when its stored version for the document's
                    // number disagrees with the document's kind.
                    if (irVersions.get(document.getNumber()) != document.getKind()) {
                        final Set<Document2> irs = new HashSet<>(Arrays.asList(document));
                        InfoRecordStore.saveInfoRecords(irs);
                    }
                    // Old files of these four types are removed before stripExtensions runs on the
                    // same four types at the end.
                    OfflineCache.deleteFiles(id, FileType.BODY, FileType.IMAGE, FileType.ROWS, FileType.TABLE);
                    statement.execute("INSERT OR REPLACE INTO DocumentInfoRecord SELECT * FROM InfoRecord WHERE id = " + id);
                    final long lastuse = System.currentTimeMillis();
                    // The subselect carries document_size over from the row being replaced, giving
                    // NULL for a new id; fileversion is always 1, and date and lastuse get the
                    // same timestamp.
                    final String sql = "INSERT OR REPLACE INTO DocumentFiles ( id, fileversion, favorite, system, date, lastuse, document_size ) VALUES(" +
                                       id + "," + 1 + "," + (favorite ? 1 : 0) + "," + (ProductRegistry.isSpecialProductId(id) ? 1 : 0) + "," + lastuse + "," + lastuse +
                                       ", ( SELECT document_size FROM DocumentFiles WHERE id = " + id + " ) )";
                    statement.execute(sql);
                    // The commit comes before the version store changes, so a failure after it
                    // leaves the old version stored and the next call repeats the replacement.
                    connection.commit();

                    // The backup exists only around set and flush; if flush throws, deleteBackup
                    // is skipped and the backup stays.
                    versions.saveBackup();
                    versions.set(id, OfflineCache.getVinf().get(id));
                    versions.flush();
                    versions.deleteBackup();
                }
            } else {
                // With updateLastUse true this builds "UPDATE DocumentFiles SET lastuse = t,
                // favorite = 1 WHERE id = 42"; with false the lastuse part is left out.
                final String upd = "UPDATE DocumentFiles SET" + (updateLastUse ? " lastuse = " + System.currentTimeMillis() + "," : "") + " favorite = " + (favorite ? 1 : 0) + " WHERE id = " + id;
                statement.execute(upd);
                connection.commit();
            }

            OfflineCache.stripExtensions(id, FileType.BODY, FileType.IMAGE, FileType.ROWS, FileType.TABLE);

        } catch (Exception ex) {
            AppUtils.logError(ex);
        } finally {
            SelectionRange.closeQuietly(statement);
            // Eviction runs in finally, so every call, including one that failed or returned
            // early, checks the space limit.
            evictOldDocuments();
        }
    }

    static void updateReverseLinks(int id, Map revMap) {

        Statement statement = null;
        try {
            // Every key is checked before anything is deleted or written, so one missing temp file
            // aborts the whole map; an empty map passes.
            for (final Object ref : revMap.keySet()) {
                if (!OfflineCache.hasTempFile(id, ref.toString(), FileType.REVL)) {
                    throw new Exception("Missing temp rev file: " + ref);
                }
            }

            final ZipBackedStore revLinkVersions = OfflineCache.getRevLinkVersions();
            final ZipBackedStore vinf2 = OfflineCache.getVinfSecondary();
            // Old REVL files are deleted only when the stored rev link version disagrees with the
            // secondary Vinf.
            if (revLinkVersions.get(id) != vinf2.get(id)) {
                OfflineCache.deleteFiles(id, new FileType[] { FileType.REVL });
            }

            final Connection connection = OfflineCache.getConnection();
            statement = connection.createStatement();

            // Each entry becomes one RevFile row of id, key and value, and INSERT OR REPLACE
            // overwrites an existing row for it.
            for (final Object rev : (revMap.entrySet())) {
                final Map.Entry entry = (Map.Entry) rev;
                final String sql = "INSERT OR REPLACE INTO RevFile VALUES(" + id + "," + entry.getKey() + "," + entry.getValue() + ")";
                statement.execute(sql);
            }
            connection.commit();

            // As in updateDocumentRecord, the version is recorded only after the commit and inside
            // the backup.
            if (revLinkVersions.get(id) != vinf2.get(id)) {
                revLinkVersions.saveBackup();
                revLinkVersions.set(id, vinf2.get(id));
                revLinkVersions.flush();
                revLinkVersions.deleteBackup();
            }

            OfflineCache.stripExtensions(id, FileType.REVL);

        } catch (Exception ex) {
            AppUtils.logError(ex);
        } finally {
            SelectionRange.closeQuietly(statement);
            evictOldDocuments();
        }
    }

    /**
     * sizeChange is the change in size. For example, 5000 bytes over an existing 3000-byte file
     * gives 2000. A smaller file gives a negative value, and a new file gives its full length.
     */
    public static void writeDocumentFile(int id, String formRuleHash, String version, byte[] bytes, String name) {

        BufferedOutputStream stream = null;
        try {
            long sizeChange = bytes.length;
            // the document's folders (id / 1000, id % 1000 / 100) may not exist yet
            PathUtil.ensureDirectories(name);
            final File file = new File(name);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                sizeChange -= file.length();
            }

            // The size change is recorded before the bytes are written, so it is counted even if
            // the write below throws.
            OfflineCache.updateSize(id, formRuleHash, version, sizeChange);

            // Opening with append false truncates the file, so afterwards its length equals
            // bytes.length.
            stream = new BufferedOutputStream(new FileOutputStream(file, false));
            stream.write(bytes);

        } catch (Exception ex) {
            AppUtils.logError(ex);
        } finally {
            SelectionRange.closeQuietly(stream);
            // Only ids of zero or below, such as the -1 from enqueueFileWrite, evict here;
            // positive ids reach eviction through updateDocumentRecord.
            if (id <= 0) {
                evictOldDocuments();
            }
        }
    }

    public InputStream getInput() {
        return input;
    }

    public DocumentDatabase(InputStream stream) throws ServerException, IOException {
        // Checks the status byte by default.
        this(stream, true);
    }

    public DocumentDatabase(InputStream stream, boolean checkbit) throws ServerException, IOException {

        input = stream;
        // The first byte of the stream is a status code; non-zero means an error.
        if (checkbit && (!AppSettings.debugMode || AppState.isConfirmed() || AppState.isNotified())) {
            // The check runs only when checkbit is set, and in debug mode only if the state is
            // confirmed or notified; otherwise no byte is consumed.
            byte b;
            try {
                b = (byte) input.read();
            } catch (Exception ex) {
                // Any read failure becomes an IOException with no message.
                throw new IOException();
            }
            // At end of stream read() returns -1, which casts to byte -1, so an empty stream
            // counts as error status -1.
            if (b != 0) {
                // Codes above 19 are capped, so 42 becomes 19; negative codes pass unchanged.
                if (b > 19) {
                    b = 19;
                }
                ResourceLoader.setStatus(b);
                throw new ServerException(b);
            }
        }
    }

    public void setInput(InputStream input) {
        this.input = input;
    }

    /**
     * Does nothing while isWithinLimit() is true and deletes until it becomes true. Favorite and
     * system documents are never chosen. The oldest lastuse goes first.
     */
    static void evictOldDocuments() {

        final ReadingTimer timer = AppStart.getMode().getSettings().getOfflineSettings();
        // Returning here skips the backups and all SQL when space is already within the limit.
        if (timer.isWithinLimit()) {
            return;
        }

        ResultSet rs = null;
        Statement statement = null;
        Statement deleteStatement = null;

        try {
            final ZipBackedStore versions = OfflineCache.getDocumentVersions();
            final ZipBackedStore revLinks = OfflineCache.getRevLinkVersions();
            // Backups are taken before any set, so a failed flush leaves them in place.
            versions.saveBackup();
            revLinks.saveBackup();

            final Connection connection = OfflineCache.getConnection();
            statement = connection.createStatement();
            // A second statement is needed because running the deletes on statement would close rs
            // while it is still being read.
            deleteStatement = connection.createStatement();
            final String sql = "SELECT id FROM DocumentFiles WHERE favorite = 0 AND system = 0 ORDER BY lastuse ASC";
            rs = statement.executeQuery(sql);
            // Remove the least recently used documents until enough space is free.
            while (rs.next() && !timer.isWithinLimit()) {
                AppUtils.logInfo("Available space: " + timer.getSpaceLimit());
                AppUtils.logInfo("Free space: " + timer.remaining());
                final int id = rs.getInt(1);
                AppUtils.logInfo("Delete old files: " + id);
                OfflineCache.deleteFiles(id);
                deleteStatement.execute("DELETE FROM DocumentFiles WHERE id = " + id);
                deleteStatement.execute("DELETE FROM DocumentInfoRecord WHERE id = " + id);
                deleteStatement.execute("DELETE FROM RevFile WHERE id = " + id);
                // Both stores change only in memory here and are flushed after the commit.
                versions.set(id, (byte) 0x80);
                revLinks.set(id, (byte) 0x80);
            }
            connection.commit();

            versions.flush();
            revLinks.flush();

            versions.deleteBackup();
            revLinks.deleteBackup();

        } catch (Exception ex) {
            AppUtils.logError(ex);
        } finally {
            SelectionRange.closeQuietly(rs);
            SelectionRange.closeQuietly(deleteStatement);
            SelectionRange.closeQuietly(statement);
        }

        // Still being over the limit, because eligible rows ran out or an error stopped the loop,
        // is reported as GIVEN_SIZE.
        if (!timer.isWithinLimit()) {
            StorageCheckTask.reportProblem(OfflineProblem.GIVEN_SIZE);
        }
    }

    /**
     * SneakyThrows lets SQL errors and the missing-row Exception reach the caller without a throws
     * clause.
     */
    @SneakyThrows
    public static Document2 loadDocumentInfo(int id) {
        Statement statement = null;
        ResultSet rs = null;
        try {
            final Connection connection = OfflineCache.getConnection();
            statement = connection.createStatement();
            final String sql = "SELECT * FROM DocumentInfoRecord WHERE id = " + id;
            rs = statement.executeQuery(sql);

            if (rs.next()) {
                final Document2 document = Locator.fromResultSet(rs);
                // A mismatch is only logged, and the document is still returned.
                if (document.getKind() != OfflineCache.getDocumentVersions().get(id)) {
                    AppUtils.logInfo("Inconsistent state: versions are not equals.");
                }
                return document;
            } else {
                throw new Exception("Document is not found: " + id);
            }
        } finally {
            SelectionRange.closeQuietly(rs);
            SelectionRange.closeQuietly(statement);
        }
    }

    /**
     * Returns the date set by the last full replacement in updateDocumentRecord, and throws
     * through SneakyThrows if no row exists.
     */
    @SneakyThrows
    public static long loadDocumentDate(int id) {
        Statement statement = null;
        ResultSet rs = null;
        try {
            final Connection c = OfflineCache.getConnection();
            statement = c.createStatement();
            final String sql = "SELECT date FROM DocumentFiles WHERE id = " + id;
            rs = statement.executeQuery(sql);

            if (rs.next()) {
                return rs.getLong(1);
            } else {
                throw new Exception("Document is not found: " + id);
            }
        } finally {
            SelectionRange.closeQuietly(rs);
            SelectionRange.closeQuietly(statement);
        }
    }
}
