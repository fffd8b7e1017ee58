/*
 * Serves documents, tree tables and indexes from database files on the local disk as a DataSource.
 * loadAll must run first: it checks that the required files exist, loads each product group's
 * table of contents and ID list, builds the document table, the lookup tables and the database.idx
 * index, and sets dbType to DB_READY or DB_ERROR. Document bodies are then read by ID. Their index
 * entry gives an offset and length in database.dat, in the base folder or the external one.
 * findItem and openDocStream inflate those bytes. Quick searches and FIND queries are answered in
 * memory over the loaded documents, or through the Lucene index, with the query string's filters
 * applied.
 */
package app.config;

import hu.fenritix.DocType;
import hu.fenritix.IssuerIndex;
import hu.fenritix.JumpYears;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.Pair;
import app.resources.UiResources;
import app.search.LuceneSearcher;
import app.search.MatchMode;
import app.search.SearchPattern;
import app.search.SearchQuery;
import app.search.SiteEntry;
import app.ui2.MessageDecoder;
import app.ui2.ResultDecoder;
import codec.DateFormatter;
import enter.AppStart;
import jComponents.ProgressCommand;
import jComponents.ProgressNotifier;
import app.access.ProductRegistry;
import search.BaseRecord;
import search.FormVersionSource;
import search.RecordReader;
import search.SearchExpression;
import search.SearchMode;
import search.SearchQuery2;
import search.TaggedInputStream;
import search.ZipBackedStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

// Reads documents, tables and indexes from the local database files.
public class DataStore extends DataSource
{
    private String name;
    private String folder;
    private final String[] dataFiles;
    /**
     * Index entries (DocumentEntry) keyed by boxed document ID. loadAll replaces this with
     * loadIndex's result. getBytes2, lookupCode, getShort and getTable read it, so before that
     * they find nothing.
     */
    protected Hashtable documents2;
    /**
     * Section names from the header of the last database.idx read. Each file read replaces the
     * array, so after loadAll it holds the external index's names when that file exists, and the
     * base index's names otherwise.
     */
    private String[] sectionNames;
    
    public DataStore() {
        // localFilesExist requires every one of these files under getPath(4) before loading starts.
        this.dataFiles = new String[] { "gvhr.dat", "info.dat", "infr.dat", "joro.dat", "jote.dat", "kib_.dat", "kozlony.dat", "tip_.dat", "tip2.dat" };
        this.documents2 = new Hashtable();
        this.sectionNames = null;
    }
    
    @Override
    public final void loadAll() {
        // The progress bar is reset before loading starts; buildTable later sets its maximum and
        // steps it once per document.
        listeners.fireProgress(ProgressCommand.RESET_PROGRESS, 0);
        this.dbType = DbState.DB_INIT;
        System.out.println("DB Check: " + localFilesExist());
        // If any required file is missing, the state becomes DB_ERROR and nothing is loaded.
        if (!localFilesExist()) {
            this.dbType = DbState.DB_ERROR;
            return;
        }
        AppStart.getMode().showSplashMessage("Termékek betöltése");
        AppStart.getMode().getAccessControl();
        ProductRegistry.readProductNames();
        try {
            // Only product groups for which AppSettings.isKnownType is false get their .toc table
            // and ID list loaded here.
            final Iterator<Integer> iterator = ((ArrayList<Integer>) AppStart.getMode().getAccessControl().getProductIds()).iterator();
            while (iterator.hasNext()) {
                final Integer group = iterator.next();
                if (!AppSettings.isKnownType(group)) {
                    this.loadTable(group);
                    this.loadIds(group);
                }
            }
            AppStart.getMode().showSplashMessage("Termékfa betöltése");
            // buildTable(true) reads infr.dat under path 4 and then under path 12, where entries
            // replace those with the same number.
            this.documents = this.buildTable(true);
            this.indexDocuments();
            this.loadCelexTable();
            this.loadKibTables();
            this.loadTipTables();
            DocType.loadDocTypes();
            this.loadJoteTables();
            this.loadEntries();
            this.loadSpans();
            this.loadJoro();
            this.loadTables();
            IssuerIndex.loadIssuers();
            JumpYears.load();
            // Until this point documents2 is the empty table from the constructor, so getBytes2
            // and the other index readers return null or nothing.
            this.documents2 = this.loadIndex(null, null, true);
            this.dbType = DbState.DB_READY;
        }
        catch (Exception ex) {
            // Any exception in these steps sets DB_ERROR; tables loaded before the failing step
            // stay in place.
            this.dbType = DbState.DB_ERROR;
        }
    }
    
    /**
     * Opens fileName under path 19 through a 524288-byte (512 KiB) buffer as a RecordReader.
     */
    public static RecordReader openRecordReader(final int records, final String fileName, final boolean zipped) throws FileNotFoundException {
        final File file = new File(AppStart.getPaths().getPath(19) + fileName);
        final InputStream inputStream = new BufferedInputStream(new FileInputStream(file), 524288);
        return new RecordReader(inputStream);
    }
    
    /**
     * Files ending in .ids, .leg, .toc or prod.dat are looked for under path 14 first and path 6
     * second; all others under path 12 first and path 4 second. If the fallback file is also
     * absent, FileInputStream throws FileNotFoundException to the caller.
     */
    @Override
    public final RecordReader openFile(final String filename, final boolean zipped) throws IOException {
        final File file = new File(AppStart.getPaths().getPath((filename.endsWith(".ids") || filename.endsWith(".leg") || filename.endsWith(".toc") || filename.endsWith("prod.dat")) ? 14 : 12) + filename);
        File file2;
        if (!file.exists()) {
            file2 = new File(AppStart.getPaths().getPath((filename.endsWith(".ids") || filename.endsWith(".leg") || filename.endsWith(".toc") || filename.endsWith("prod.dat")) ? 6 : 4) + filename);
        }
        else {
            file2 = file;
        }
        InputStream inputStream = new BufferedInputStream(new FileInputStream(file2), 524288);
        // A zipped file is read from its first entry only: getNextEntry places the stream at the
        // start of that entry.
        if (zipped) {
            final ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            zipInputStream.getNextEntry();
            inputStream = zipInputStream;
        }
        return new RecordReader(inputStream);
    }
    
    /**
     * Returns a document's stored bytes exactly as kept in database.dat, without inflating them.
     * Returns null when the ID has no index entry or the read fails; the exception is printed. The
     * entry's external flag picks path 11 over path 3 for database.dat.
     */
    @Override
    public final byte[] getBytes2(final int docID) {
        byte[] array = null;
        InputStream inputStream = null;
        try {
            final DocumentEntry documentEntry = (DocumentEntry) this.documents2.get(new Integer(docID));
            if (documentEntry == null) {
                throw new Exception("Document not found! ID: " + docID);
            }
            final File file = new File(AppStart.getPaths().getPath(documentEntry.external ? 11 : 3), "database.dat");
            inputStream = new BufferedInputStream(new FileInputStream(file), 524288);
            // Example: an entry with offset 1000 and length 300 yields bytes 1000 to 1299 of the
            // file.
            inputStream.skip(documentEntry.offset);
            array = new byte[documentEntry.length];
            inputStream.read(array);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            AppUtils.closeStream(inputStream);
        }
        return array;
    }
    
    @Override
    public final InputStream openStreamById(final int id) {
        // A null from getBytes2 means the document is missing or could not be read.
        final byte[] bytes = this.getBytes2(id);
        if (bytes == null) {
            throw new IllegalStateException("Document could not be read! ID: " + id);
        }
        return new ByteArrayInputStream(bytes);
    }
    
    @Override
    public final TaggedInputStream lookupPair(final String lemma, final String entryClass) {
        return null;
    }
    
    @Override
    public final String lookupName(final String lemma) {
        return null;
    }
    
    @Override
    public final FormVersionSource lookupOther(final String key) {
        return null;
    }
    
    @Override
    public final VectorPair getItem(final int number) {
        return this.findItem(number, null);
    }
    
    /**
     * Inflates the document's stored bytes and parses them record by record into a fresh
     * VectorPair. getItem calls this with no progress notifier. If the document cannot be read,
     * the exception is printed and the pair comes back empty (or partly filled, if reading stopped
     * midway) but still marked changed.
     */
    @Override
    public final VectorPair findItem(final int xMessagenumber, final ProgressNotifier progress) {
        final VectorPair vectorPair = new VectorPair();
        vectorPair.setPrimary(new Vector());
        vectorPair.setSecondary(new Vector());
        RecordReader openFile = null;
        try {
            final ByteArrayInputStream in = new ByteArrayInputStream(this.getBytes2(xMessagenumber));
            final InflaterInputStream inflated = new InflaterInputStream(in);
            openFile = new RecordReader(inflated);
            base.DocumentNode documentNode;
            while ((documentNode = openFile.readRecord()) != null) {
                // Each node is made visible before it is sorted into the primary or secondary
                // list.
                documentNode.setVisible(true);
                // nodes tagged 40 go to the secondary list
                if (documentNode.getTag() != 40) {
                    vectorPair.getPrimary().add(documentNode);
                }
                else {
                    vectorPair.getSecondary().add(documentNode);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            AppUtils.closeStream(openFile);
        }
        vectorPair.markChanged(true);
        return vectorPair;
    }
    
    @Override
    public final boolean matchesName(final String key, final boolean force) {
        return true;
    }
    
    /**
     * Caches per group. The first call for a group reads all its embedded objects through
     * lookupCode under index key groupId + 2000000 and keeps that table in indexById; later calls
     * only look up the key. An empty table (no entry, no file, read error) is cached too, so the
     * group is not read again. An unknown key gives null. The same stream object is returned each
     * time, so its read position carries over between callers.
     */
    @Override
    public final ByteArrayInputStream readRange(final int groupId, final int key) {
        Hashtable hashtable = (Hashtable) this.indexById.get(groupId);
        if (hashtable == null) {
            hashtable = this.lookupCode(groupId, 2000000);
            this.indexById.put(groupId, hashtable);
        }
        return (ByteArrayInputStream) hashtable.get(key);
    }
    
    /**
     * Works like readRange, but caches in indexByKey and uses the offset 1000000, for which
     * lookupCode reads each object's key as a short instead of an int.
     */
    @Override
    public final ByteArrayInputStream readBlock(final int groupId, final int key) {
        Hashtable hashtable = (Hashtable) this.indexByKey.get(groupId);
        if (hashtable == null) {
            hashtable = this.lookupCode(groupId, 1000000);
            this.indexByKey.put(groupId, hashtable);
        }
        return (ByteArrayInputStream) hashtable.get(key);
    }
    
    // Reads the embedded objects stored for a group; the block's key is index + numberOfDocuments.
    private synchronized Hashtable lookupCode(final int index, final int numberOfDocuments) {
        InputStream inputStream = null;
        RecordReader recordReader = null;
        final Hashtable hashtable = new Hashtable();
        // Example: group 7 looks up index entry 1000007 when called from readBlock and 2000007
        // when called from readRange.
        final DocumentEntry documentEntry = (DocumentEntry) this.documents2.get(new Integer(index + numberOfDocuments));
        if (documentEntry == null) {
            return hashtable;
        }
        final File file = new File(AppStart.getPaths().getPath(documentEntry.external ? 11 : 3) + "database.dat");
        if (!file.exists()) {
            return hashtable;
        }
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file), 524288);
            recordReader = new RecordReader(inputStream);
            // The stream is skipped to the entry's offset after the reader is built on it. The
            // reader then reads from there: a short count, then count pairs of key and length,
            // then the objects' bytes in the same order.
            inputStream.skip(documentEntry.offset);
            final short count = recordReader.readShort();
            final Vector vector = new Vector();
            for (int i = 0; i < count; ++i) {
                // Keys are shorts when numberOfDocuments is 1000000 and ints otherwise; each
                // length is always an int.
                vector.add(new Pair(new Integer(((numberOfDocuments == 1000000) ? ((int)recordReader.readShort()) : recordReader.readInt()) + 0), new Integer(recordReader.readInt())));
            }
            for (final Pair pair : (Vector<Pair>) vector) {
                try {
                    final byte[] array = new byte[((Integer) pair.getSecond()).intValue()];
                    // A short read prints an error and drops only that object. The following
                    // objects are read from wherever the stream then stands.
                    if (inputStream.read(array) != ((Integer) pair.getSecond()).intValue()) {
                        throw new Exception("Error while loading embedded object (invalid length). ID: " + pair.getFirst());
                    }
                    hashtable.put(pair.getFirst(), new ByteArrayInputStream(array));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex) {
            // An error while opening the file or reading the header returns the table as it
            // stands, which is empty because objects are only added after the header is read.
            ex.printStackTrace();
            return hashtable;
        }
        finally {
            AppUtils.closeStream(recordReader);
            AppUtils.closeStream(inputStream);
        }
        return hashtable;
    }
    
    /**
     * Returns the entry's type code. Short.MIN_VALUE (-32768) marks an ID with no index entry.
     */
    @Override
    public final short getShort(final int docID) {
        final DocumentEntry documentEntry = (DocumentEntry) this.documents2.get(new Integer(docID));
        short type;
        if (documentEntry == null) {
            type = -32768;
        }
        else {
            type = documentEntry.type;
        }
        return type;
    }
    
    /**
     * Returns the index entry (DocumentEntry) for the ID, or null when the index has none.
     */
    public final DocumentEntry getTable(final int documentId) {
        return (DocumentEntry) this.documents2.get(new Integer(documentId));
    }
    
    /**
     * Enumerates every DocumentEntry in documents2, in Hashtable order.
     */
    public final Enumeration getNonDefaultValues() {
        return this.documents2.elements();
    }
    
    /**
     * A new LuceneSearcher runs each query; search accepts its hits as SiteEntry or Document2.
     */
    private static Vector readLookup(final SearchQuery query) {
        return new LuceneSearcher().search(query);
    }
    
    /**
     * Only the base copies are required: database.dat and database.idx under path 3, plus the data
     * files under path 4. The external (path 11) and updated (path 12) folders are optional. Any
     * exception counts as false.
     */
    private boolean localFilesExist() {
        boolean exists = false;
        try {
            boolean allExist = new File(AppStart.getPaths().getPath(3) + "database.dat").exists() && new File(AppStart.getPaths().getPath(3) + "database.idx").exists();
            for (final String pathname : this.dataFiles) {
                allExist = (allExist && new File(AppStart.getPaths().getPath(4) + pathname).exists());
            }
            exists = allExist;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return exists;
    }
    
    /**
     * With a null folder and name, the base folder (path 3) and the external folder (path 11) are
     * used. Each database.idx starts with a 12-character section name, a medium count n and n more
     * names, followed by dated entries until readDatedItem returns null. Each entry is keyed by
     * its docId, so a later file's entry replaces an earlier one with the same ID.
     */
    protected final Hashtable loadIndex(final String folder, final String name, final boolean loadExternalFirst) {
        String folder2;
        if (folder == null) {
            folder2 = AppStart.getPaths().getPath(3);
        }
        else {
            folder2 = folder;
        }
        String name2;
        if (name == null) {
            name2 = AppStart.getPaths().getPath(11);
        }
        else {
            name2 = name;
        }
        // entries of the external index are added on top of the base index
        final Hashtable hashtable = loadExternalFirst ? this.loadIndex(folder2, name2, false) : new Hashtable();
        final File file = new File((loadExternalFirst ? name2 : folder2) + "database.idx");
        // A missing external index is allowed. The base index is required: if it is absent or
        // cannot be read, the base read returns null, and then the whole result is null.
        if (loadExternalFirst && !file.exists()) {
            return hashtable;
        }
        RecordReader recordReader = null;
        try {
            final InputStream inputStream = new BufferedInputStream(new FileInputStream(file), 524288);
            recordReader = new RecordReader(inputStream);
            final String firstSection = recordReader.readString(12);
            // The section array gets n + 1 slots: the name read before the count, then the n names
            // that follow.
            final int n = recordReader.readMedium();
            (this.sectionNames = new String[n + 1])[0] = firstSection;
            for (int i = 0; i < n; ++i) {
                this.sectionNames[i + 1] = recordReader.readString(12);
            }
            DocumentEntry entry;
            while ((entry = recordReader.readDatedItem()) != null) {
                // Each entry is tagged with the folder its index came from, so getBytes2 and
                // lookupCode read database.dat from that same folder.
                entry.external = loadExternalFirst;
                hashtable.put(entry.docId, entry);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            AppUtils.closeStream(recordReader);
        }
        return hashtable;
    }
    
    /**
     * Follows the same pattern as loadIndex. With resolveEntries true, it first builds the table
     * from infr.dat under path 4, then adds entries from path 12's infr.dat over it when that file
     * exists. A failure reading either file makes the result null.
     */
    @Override
    protected final Hashtable buildTable(final boolean resolveEntries) {
        final Hashtable hashtable = resolveEntries ? this.buildTable(false) : new Hashtable();
        final File file = new File(AppStart.getPaths().getPath(resolveEntries ? 12 : 4) + "infr.dat");
        if (resolveEntries && !file.exists()) {
            return hashtable;
        }
        RecordReader recordReader = null;
        try {
            final FileInputStream in = new FileInputStream(file);
            final InputStream buffered = new BufferedInputStream(in, 524288);
            recordReader = new RecordReader(buffered);
            // The leading int only sets the progress maximum. Reading stops when readNextEntry
            // returns null, not when the count is reached.
            final int total = recordReader.readInt();
            System.out.println(total);
            if (total > 0) {
                listeners.fireProgress(ProgressCommand.SET_PROGRESS_MAX, total);
            }
            base.Document2 document;
            while ((document = recordReader.readNextEntry()) != null) {
                // The kind is shifted by 128 within a byte; for example, kind 5 becomes (byte)133,
                // which is -123.
                document.setKind((byte)(document.getKind() + 128));
                hashtable.put(document.getNumber(), document);
                listeners.fireProgress(ProgressCommand.STEP_PROGRESS, 0);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        finally {
            AppUtils.closeStream(recordReader);
        }
        return hashtable;
    }
    
    /**
     * Fills titleCache from celex.dat under path 12, or from celx.dat under path 4 when the first
     * is absent. Each record is a medium ID and a string prefixed by a one-byte length; an ID of
     * -1 ends the list. On an error the exception is printed and the titles read so far are kept.
     */
    private void loadCelexTable() {
        RecordReader recordReader = null;
        try {
            File file = new File(AppStart.getPaths().getPath(12) + "celex.dat");
            if (!file.exists()) {
                file = new File(AppStart.getPaths().getPath(4) + "celx.dat");
            }
            recordReader = new RecordReader(new BufferedInputStream(new FileInputStream(file), 524288));
            Integer n;
            while ((n = new Integer(recordReader.readMedium())).intValue() != -1) {
                this.titleCache.put(n, recordReader.readString(recordReader.readByte()));
            }
            recordReader.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            AppUtils.closeStream(recordReader);
        }
    }
    
    /**
     * Takes row rowIndex from table tableId's .toc items and uses that row's count minus one, but
     * at least 0, as the key into the table's ID arrays. Returns the loaded documents for those
     * IDs, in array order. Example: count 3 uses key 2, and counts 1 and 0 both use key 0. A table
     * or key that was never loaded makes this throw NullPointerException.
     */
    @Override
    public final Vector listRange(final int tableId, final int rowIndex) {
        final Vector vector = new Vector();
        final Integer[] array = (Integer[])((Hashtable) this.idsByIndex.get(tableId)).get(Math.max(((TreeItemData) ((Vector) this.vectorsById.get(new Integer(tableId))).elementAt(rowIndex)).getCount() - 1, 0));
        for (int length = array.length, i = 0; i < length; ++i) {
            final base.Document2 document;
            if ((document = getDocument(array[i])) != null) {
                vector.add(document);
            }
        }
        return vector;
    }
    
    /**
     * Keeps the order of ids and drops IDs with no loaded document. Every element of ids must be
     * an Integer.
     */
    @Override
    public final Vector filterVector(final Vector ids) {
        final Vector vector = new Vector();
        final Iterator<Integer> iterator = ids.iterator();
        while (iterator.hasNext()) {
            final base.Document2 document;
            if ((document = getDocument(iterator.next())) != null) {
                vector.add(document);
            }
        }
        return vector;
    }
    
    /**
     * The local answer of the list service to a quick search or jump query string
     * (search.SearchQuery.toQueryString): the documents whose year, number, type, issuer and short
     * name (shortnamejaid, 0 = any) are among the asked ones and whose title holds every "must"
     * word fragment and no "mustnot" one, in number order (title order for sorttype TITLE). From
     * fromhits on they are the answer's results; their count is its total (code 1), their years,
     * numbers, types and issuers its value lists (codes 5 to 8), fromhits its offset (code 23).
     */
    @Override
    public final MessageDecoder fetchMessages(final String createname) {
        final MessageDecoder decoder = new MessageDecoder();
        // Starts empty, so a query string that cannot be decoded asks nothing: every document is a
        // result and the offset is 0.
        Map params = new HashMap();
        try {
            params = AppUtils.parseQueryString(createname);
        }
        catch (UnsupportedEncodingException ex) {
            AppUtils.logError(ex);
        }
        // A non-numeric fromhits makes parseInt throw NumberFormatException out of this method.
        final int from = params.containsKey("fromhits") ? Integer.parseInt((String) params.get("fromhits")) : 0;
        final Collection years = decoder.newYears(), nums = decoder.newNums(), types = decoder.newTypes(), issuers = decoder.newIssuers();
        int count = 0;
        // The TreeMap puts documents in number order before the optional title sort. List.sort is
        // stable, so documents with equal titles stay in number order.
        final List docs = new ArrayList(new TreeMap(this.documents).values());
        if ("TITLE".equals(params.get("sorttype"))) {
            docs.sort(Comparator.comparing(doc -> getDocumentTitles2((base.Document2) doc)[2], AppSettings.collator));
        }
        for (final Object obj : docs) {
            final base.Document2 doc = (base.Document2) obj;
            final String title = getDocumentTitles2(doc)[2].toLowerCase();
            // A shortnamejaid of 0 admits every document. Any other value filters on the asked
            // numbers, and an absent parameter also means any.
            boolean found = "0".equals(params.get("shortnamejaid")) || isAsked(params, "shortnamejaid", doc.getNumber());
            // Words match as lowercase substrings of the lowercased title, so "tax" also matches
            // "taxation".
            for (final Object word : SearchQuery2.tokenizeLower((String) params.get("must"))) {
                found &= title.contains((String) word);
            }
            for (final Object word : SearchQuery2.tokenizeLower((String) params.get("mustnot"))) {
                found &= !title.contains((String) word);
            }
            // Documents outside the year, number, type or issuer filters neither count nor join
            // the value lists. Documents before fromhits count and fill the lists but are not
            // added as results.
            if (found && collectIfAsked(params, doc, years, nums, types, issuers)) {
                // Example: with fromhits 20 and 25 matches, matches 21 to 25 become results and
                // the total stays 25. Unlike search, there is no page size here.
                if (count >= from) {
                    decoder.addResult(doc);
                }
                count++;
            }
        }
        // Both numbers are sent as 4-byte big-endian ints, ByteBuffer's default byte order.
        decoder.handleRecord((byte) 1, ByteBuffer.allocate(4).putInt(count).array());
        decoder.handleRecord((byte) 23, ByteBuffer.allocate(4).putInt(from).array());
        return decoder;
    }
    
    // true when the document's year, number, type and issuer are asked (isAsked); its values then join the answer's lists
    private static boolean collectIfAsked(final Map params, final base.Document2 doc, final Collection years, final Collection nums, final Collection types, final Collection issuers) {
        // Both the filter and the list use toYearOffset's result plus 1940; for example, a result
        // of 84 is matched against 2024 in the year parameter.
        final short year = (short) (DateFormatter.toYearOffset(doc.getYear()) + 1940);
        // Only the first issuer is considered; a document with no issuer array counts as issuer 0.
        final short issuer = doc.getIssuers() == null ? 0 : doc.getIssuers()[0];
        if (!(isAsked(params, "year", year) && isAsked(params, "num", doc.getSequence()) && isAsked(params, "type", doc.getType()) && isAsked(params, "issuer", issuer))) {
            return false;
        }
        years.add(year);
        nums.add(Integer.valueOf(doc.getSequence()));
        types.add(doc.getType());
        issuers.add(issuer);
        return true;
    }
    
    // true when the query string asks no value of this name, or this value among its (space-joined) ones
    private static boolean isAsked(final Map params, final String name, final int value) {
        // Example: num="3 12" asks for 3 and 12, so 12 passes and 1 fails. Values must match
        // exactly as decimal text.
        return !params.containsKey(name) || Arrays.asList(((String) params.get(name)).split(" ")).contains(String.valueOf(value));
    }
    
    @Override
    public final InputStream openSuggestions(final String href) {
        return null;
    }
    
    private static ResultDecoder getNewHelper() {
        return new ResultDecoder();
    }
    
    /**
     * Gives the same result as filterVector(ids), whatever the progress, year and number
     * arguments.
     */
    @Override
    public final synchronized Vector filterVectorRange(final Vector ids, final ProgressNotifier progress, final int year, final int number) {
        return this.filterVector(ids);
    }
    
    /**
     * Reads and inflates the document. Only documents whose status is -76 are then passed through
     * rewriteImages. A missing document throws IOException here instead of returning null.
     */
    @Override
    public final InputStream openDocStream(final int id) throws IOException {
        final byte documentStatus = this.getDocumentStatus(id);
        final byte[] bytes = this.getBytes2(id);
        if (bytes == null) {
            throw new IOException("Document could not be read! ID: " + id);
        }
        InputStream inputStream = AppUtils.inflateToStream(new InflaterInputStream(new ByteArrayInputStream(bytes)));
        if (documentStatus == -76) {
            inputStream = this.rewriteImages(inputStream);
        }
        return inputStream;
    }
    
    /**
     * The court case registrations (casemeta.dat), read from the local set as DocumentStore reads
     * them from the server; null when the file cannot be read.
     */
    @Override
    public final List getAllDocuments() {
        RecordReader reader = null;
        try {
            // The file is opened zipped through openFile, so it is taken from path 12 or, failing
            // that, from path 4.
            reader = this.openFile("casemeta.dat", true);
            return reader.readEvents();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            AppUtils.closeStream(reader);
        }
        return null;
    }
    
    /**
     * Finds the document in two steps. The issue key (document number, issue number, year, type)
     * maps to a document number in documentsByKey, which then maps to the document. A miss at
     * either step, or any exception, gives null.
     */
    @Override
    public final synchronized base.Document2 makeDocument(final int docNo, final short issueNo, final short issueYear, final byte type) {
        try {
            final IssueKey key = new IssueKey(docNo, issueNo, issueYear, type);
            if (!this.documentsByKey.containsKey(key)) {
                return null;
            }
            final Integer docNumber = (Integer) this.documentsByKey.get(key);
            if (!this.documents.containsKey(docNumber)) {
                return null;
            }
            return (base.Document2) this.documents.get(docNumber);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Reads group id's table of contents (<id>.toc, zipped, from path 14 or 6 through openFile)
     * into TreeItemData items, each given type 112. The list goes into vectorsById, where
     * listRange indexes its rows. The list is stored only after every item is read, so a failure
     * leaves nothing stored for the group.
     */
    @Override
    protected final synchronized void loadTable(final int id) {
        RecordReader openFile = null;
        try {
            final Vector<TreeItemData> vector = new Vector<TreeItemData>();
            openFile = this.openFile(String.valueOf(id) + ".toc", true);
            TreeItemData item;
            while ((item = openFile.readLink()) != null) {
                item.setType((byte)112);
                vector.add(item);
            }
            this.vectorsById.put(id, vector);
            openFile.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            AppUtils.closeStream(openFile);
        }
    }
    
    /**
     * Read from the classpath, under the current templates folder, rather than from the database
     * folders.
     */
    @Override
    protected final String getRawData() {
        return AppUtils.readResourceText(this, "/" + UiResources.getCurrentTemplatesFolder() + "/casejump.dat");
    }
    
    /**
     * Read from the classpath under the current templates folder, like getRawData.
     */
    @Override
    protected final String readRawEntries() {
        return AppUtils.readResourceText(this, "/" + UiResources.getCurrentTemplatesFolder() + "/acceldata.dat");
    }
    
    @Override
    public final Map buildMap(final int validOffsetsHint, final Collection subset, final Collection availableOffsets, final Collection targetOffsets, final ProgressNotifier progressNotifier) {
        return null;
    }
    
    @Override
    public final ZipBackedStore getCatalog() {
        return null;
    }
    
    @Override
    public final ZipBackedStore getArchive() {
        return null;
    }
    
    @Override
    public final boolean addAllIds(final Collection ids) {
        return false;
    }
    
    @Override
    public final InputStream openTermStream(final String dbname) {
        return null;
    }
    
    @Override
    public final Map getTitleMap() {
        return null;
    }
    
    @Override
    public final Map getSubjectMap() {
        return null;
    }
    
    /**
     * The local answer to a FIND query string (search.SearchQuery3.buildQueryString): its
     * expressions and filters become the term fields of an app.search.SearchQuery (text or title,
     * negated or not), run through the Lucene index (with no word: every document of the set); the
     * hits of the asked years, numbers, types and issuers (as in fetchMessages) from fromhits (hitsno
     * of them) are the record's documents, their number its count (code 16), fromhits its offset
     * (code 17), their values its years, nums, types and issuers (the search frame's filter combos);
     * the text and title expressions' searched words are its source (code 21) and link (code 14).
     */
    @Override
    public final BaseRecord search(final String key) {
        final ResultDecoder record = getNewHelper();
        final SearchQuery query = new SearchQuery();
        int from = 0;
        // Without hitsno, every hit from fromhits on is kept.
        int max = Integer.MAX_VALUE;
        // the searched words by expression, as in the server's term map (code 25) that the hit
        // list marks in the titles, and in its title hits (code 10) that the list window marks: each
        // word without its wildcards, the form the document view marks
        final Map words = new LinkedHashMap();
        Map params = new HashMap();
        try {
            params = AppUtils.parseQueryString(key);
            for (final Object param : params.entrySet()) {
                final String name = (String) ((Map.Entry) param).getKey();
                final String value = (String) ((Map.Entry) param).getValue();
                if (name.equals("fromhits")) {
                    // A non-numeric fromhits or hitsno throws NumberFormatException out of this
                    // method.
                    from = Integer.parseInt(value);
                }
                else if (name.equals("hitsno")) {
                    max = Integer.parseInt(value);
                }
                else if (name.equals("filters") || name.endsWith("expression") || name.endsWith("negation")) {
                    // filters: each expression's query string URL-encoded once more, joined by spaces
                    for (final String part : name.equals("filters") ? value.split(" ") : new String[] { value }) {
                        final SearchExpression expression = new SearchExpression(name.equals("filters") ? URLDecoder.decode(part, "UTF-8") : part);
                        final SearchMode mode = expression.getSearchType();
                        // The field code adds 2 for a negation and 1 for a title search: text 0,
                        // title 1, negated text 2, negated title 3. Phrase mode maps to PHRASE,
                        // any-words mode to WORDS, and every other mode to ALLWORDS.
                        query.parseQuery(expression.getSearchString(), (expression.isNegation() ? 2 : 0) + (expression.isSearchInText() ? 0 : 1), mode == SearchMode.PHRASE ? MatchMode.PHRASE : (mode == SearchMode.ANY_WORDS ? MatchMode.WORDS : MatchMode.ALLWORDS));
                        // Negated expressions add terms to the query but no entry to words.
                        if (!expression.isNegation()) {
                            final List forms = SearchQuery2.tokenizeLower(expression.getSearchString());
                            for (int i = 0; i < forms.size(); i++) {
                                forms.set(i, SearchPattern.stripWildcards((String) forms.get(i)));
                            }
                            words.put(expression.getSearchString(), forms);
                        }
                        // Only parameters named exactly expression or titleexpression set codes 21
                        // and 14. Expressions that come from filters, or whose names only end in
                        // expression, do not.
                        if (name.equals("expression") || name.equals("titleexpression")) {
                            record.setTypeAndFlags(name.equals("expression") ? (byte) 21 : (byte) 14, expression.getSearchString().getBytes("UTF-8"));
                        }
                    }
                }
            }
        }
        catch (UnsupportedEncodingException ex) {
            // A decoding failure stops parameter parsing at that point; terms added before it stay
            // in the query.
            AppUtils.logError(ex);
        }
        final Collection years = record.newYears(), nums = record.newNums(), types = record.newTypes(), issuers = record.newIssuers();
        int count = 0;
        // with no word, the content set's documents (in number order) go through the same filters
        for (final Object hit : words.isEmpty() ? new TreeMap(this.documents).values() : readLookup(query)) {
            // Lucene hits arrive as SiteEntry and are unwrapped to their document; the no-word
            // loop already yields Document2 objects.
            final base.Document2 doc = hit instanceof SiteEntry ? ((SiteEntry) hit).getNode() : (base.Document2) hit;
            if (collectIfAsked(params, doc, years, nums, types, issuers)) {
                // Example: fromhits 10, hitsno 5 and 30 filtered hits add hits 11 to 15 and report
                // count 30.
                if (count >= from && count - from < max) {
                    record.addDocument(doc);
                }
                count++;
            }
        }
        // The same words map is stored under key 0 in both the group links and the link table.
        record.getGroupLinks().put(Byte.valueOf((byte) 0), words);
        record.getLinkTable().put(Byte.valueOf((byte) 0), words);
        // Count and offset are written as 4-byte big-endian ints.
        record.setTypeAndFlags((byte) 16, ByteBuffer.allocate(4).putInt(count).array());
        record.setTypeAndFlags((byte) 17, ByteBuffer.allocate(4).putInt(from).array());
        return record;
    }
}
