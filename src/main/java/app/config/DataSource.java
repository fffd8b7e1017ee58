/*
 * Keeps the in-memory lookup state of a document database and leaves storage access, such as
 * opening files, fetching items, streams and searches, to the abstract methods that subclasses
 * implement. The protected load methods read named .dat files through openFile into MetaNameTable
 * arrays, hashtables and sets. Most of them read records until the reader throws EOFException or
 * returns a -1 or negative sentinel. The lookup methods then answer from these tables, mostly
 * under the instance lock, and many of them shift codes by 128 between the stored byte values and
 * the values they return. A load method must run before any lookup that reads its table slot,
 * because the table arrays start with null slots; a separate reference-count map tracks which
 * document ids are in use.
 */
package app.config;

import base.Document2;
import base.DocumentNode;
import base.JogAdatIdClassifier;

import app.resources.AppState;
import app.resources.UiResources;

import app.offline.OfflineCache;

import app.ui.IssuerCase;

import app.log.AppSettings;
import app.log.AppUtils;
import app.log.SizedNamedEntry;
import app.log.TaggedVector;

import codec.DateFormatter;

import search.FormVersionSource;
import search.RecordReader;
import search.ServerException;
import search.TaggedInputStream;
import search.ZipBackedStore;

import enter.AppStart;

import app.ui2.MessageDecoder;

import jComponents.ProgressNotifier;
import jComponents.FrameListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

public abstract class DataSource {

    /**
     * Registers the listener with the shared ProgressNotifier, which is the same instance that
     * getListeners returns.
     */
    public final void addListener(FrameListener fl) {
        this.listeners.addProgressListener(fl);
    }

    protected ProgressNotifier listeners = new ProgressNotifier();

    public final ProgressNotifier getListeners() {
        return this.listeners;
    }

    /**
     * Maps a boxed document id to the number of holders that reference it; a key is present only
     * while its count is at least 1.
     */
    private Map refCounts;

    /**
     * Each id passed raises its count by one, starting from 0 when the id is absent, so duplicates
     * in one call count twice: addRefs(5, 5) on an empty map leaves 5 mapped to 2.
     */
    public final void addRefs(int... ids) {
        for (int id : ids) {
            Integer prev;
            if ((prev = (Integer) this.refCounts.get(id)) == null)
                prev = 0;
            this.refCounts.put(id, prev + 1);
        }
    }


    /**
     * Removes the entry and puts it back with the count lowered by one when the old count was
     * above 1. Otherwise the id stays removed and a last-use update is queued: a count of 2
     * becomes 1, and a count of 1 leaves the map and calls enqueueLastUseUpdate(id, false).
     */
    public final void releaseRefs(int... ids) {
        for (int id : ids) {
            Integer rm;
            if ((rm = (Integer) this.refCounts.remove(id)) > 1)
                this.refCounts.put(id, rm - 1);
            else
                app.offline.DocumentDatabase.enqueueLastUseUpdate(id, false);
        }
    }

    /**
     * Returns the map's live key-set view, so its contents follow later addRefs and releaseRefs
     * calls.
     */
    public final Collection getRefIds() {
        return this.refCounts.keySet();
    }

    public final boolean hasRef(int id) {
        return this.refCounts.containsKey(id);
    }

    protected abstract Hashtable buildTable(boolean subjectIndex);

    /**
     * Maps an Integer document id to its Document2; getDocument, getTitles, getDocumentStatus,
     * indexDocuments and isAvailable all read from it.
     */
    protected Hashtable documents;

    /**
     * Filled by indexDocuments with an IssueKey mapped to the document number.
     */
    protected Hashtable documentsByKey;

    /**
     * Ids that getDocument and isExcluded treat as absent, even when documents holds them.
     */
    protected Set excludedIds;

    protected Hashtable titleCache;

    public final Hashtable getIndexById() {
        return this.indexById;
    }

    public final Hashtable getIndexByKey() {
        return this.indexByKey;
    }

    /**
     * RecordHeader objects keyed by the header's size field as read in loadEntries; getEntryText
     * reads their titles.
     */
    private Hashtable entries;
    /**
     * Id mapped to the short array read for it from multiplegazettes.dat; getSpans returns it.
     */
    private Map gazetteSpans;

    /**
     * loadKibTables creates four slots. Slot 0 holds every record of kib_.dat, slot 1 holds
     * kib2.dat with keys shifted up by 128, slot 3 holds the records whose id is in
     * AppSettings.knownIdArray, and slot 2 stays empty.
     */
    private MetaNameTable kibTables[];
    /**
     * loadTipTables fills the five slots: slot 0 with plain tip_.dat names, slot 1 with tip2.dat
     * lines keyed by line index, slot 2 with "+" names, and slots 3 and 4 with fixed AppSettings
     * entries.
     */
    private MetaNameTable tipTables[];
    /**
     * loadJoteTables fills slots 0, 1, 2 and 5; the remaining slots stay null, so getTable must
     * only be called with a loaded index.
     */
    private MetaNameTable joteTables[];
    private MetaNameTable spareTable;
    protected MetaNameTable joroTable;
    /**
     * Slot 0 holds gvhr.dat lists of ";"-joined ids and slot 1 holds tind.dat references; both are
     * read by findIdsForTable and findIdsFiltered.
     */
    private MetaNameTable[] idTables;
    private MetaNameTable collegeTable;

    /**
     * loadIds stores here, per file id, a hashtable that maps a record's byte offset to its
     * Integer id array.
     */
    protected Hashtable idsByIndex;
    /**
     * getVectorById2 expects loadTable(id) to put the vector for id here; containsInfo only
     * reports whether it is present.
     */
    protected Hashtable vectorsById;
    private Hashtable unusedTable;

    protected Hashtable indexById;
    protected Hashtable indexByKey;

    protected DbState dbType;
    protected int currentIndex;
    private Collection gazetteIds;
    private List subjects;

    public abstract void loadAll();

    public abstract RecordReader openFile(String name, boolean forRead) throws IOException;

    public abstract VectorPair getItem(int id);

    public abstract VectorPair findItem(int id, ProgressNotifier pn);

    public abstract boolean matchesName(String name, boolean strict);

    public abstract java.util.Vector filterVector(java.util.Vector src);

    public abstract java.util.Vector filterVectorRange(java.util.Vector src, ProgressNotifier pn, int start, int end);

    public abstract ByteArrayInputStream readRange(int start, int end);

    public abstract ByteArrayInputStream readBlock(int start, int length);

    public abstract short getShort(int offset);

    public abstract byte[] getBytes2(int offset);

    public abstract InputStream openStreamById(int docId);

    public abstract TaggedInputStream lookupPair(String key1, String key2);

    public abstract String lookupName(String name);

    public abstract FormVersionSource lookupOther(String name);

    public abstract java.util.Vector listRange(int start, int end) throws IOException;

    public abstract InputStream openDocStream(int docId) throws IOException;

    public abstract base.Document2 makeDocument(int docId, short year, short month, byte volume);

    public abstract List getAllDocuments();

    public abstract Map buildMap(int kind, Collection ids, Collection years, Collection months, ProgressNotifier pn);

    public abstract ZipBackedStore getCatalog() throws ServerException;

    public abstract ZipBackedStore getArchive() throws ServerException;

    public abstract boolean addAllIds(Collection ids);

    public abstract Map getTitleMap();

    public abstract Map getSubjectMap();

    public abstract MessageDecoder fetchMessages(String name) throws ServerException;

    public abstract search.BaseRecord search(String name) throws ServerException;

    public abstract InputStream openSuggestions(String name) throws ServerException, UnsupportedEncodingException;

    public abstract InputStream openTermStream(String name) throws ServerException, UnsupportedEncodingException;

    protected abstract void loadTable(int offset);

    protected abstract String readRawEntries();

    protected abstract String getRawData();

    public final DbState getDbType() {
        return this.dbType;
    }

    /**
     * Creates every collection empty; each MetaNameTable array slot stays null until its load
     * method runs, and dbType starts as DB_NEW.
     */
    public DataSource() {
        this.refCounts = new HashMap();

        this.documents = new Hashtable();
        this.documentsByKey = new Hashtable();
        this.excludedIds = new HashSet();
        this.titleCache = new Hashtable();

        this.entries = new Hashtable();
        this.gazetteSpans = new HashMap();
        this.kibTables = new MetaNameTable[4];
        this.tipTables = new MetaNameTable[5];
        this.joteTables = new MetaNameTable[10];
        new MetaNameTable();

        this.joroTable = new MetaNameTable();

        this.idTables = new MetaNameTable[2];
        this.collegeTable = new MetaNameTable();

        this.idsByIndex = new Hashtable();
        this.vectorsById = new Hashtable();
        new Hashtable();
        this.indexById = new Hashtable();
        this.indexByKey = new Hashtable();

        this.dbType = DbState.DB_NEW;

        this.gazetteIds = new HashSet();
        this.subjects = new ArrayList();
    }

    /**
     * Splits readRawEntries on newlines and then on tabs. A line with 3 or 4 fields becomes a
     * CommentRecord of id, year, name and the optional fourth field; any other line is printed to
     * stderr and skipped. For example, "12\t1999\tX" gives id 12, year 1999, name X and null. A
     * non-numeric id or year throws NumberFormatException out of the method.
     */
    public final List getEntryList() {
        List result = new ArrayList();

        String str = readRawEntries();

        StringTokenizer parser = new StringTokenizer(str, "\n");
        while (parser.hasMoreElements()) {
            StringTokenizer parser2;

            String line = parser.nextToken();
            int count;
            if ((count = (parser2 = new StringTokenizer(line, "\t")).countTokens()) != 4 && count != 3) {
                System.err.println("Hibás bemenet!: " + line);
                continue;
            }

            int id = Integer.parseInt(parser2.nextToken());
            short year = Short.parseShort(parser2.nextToken());
            String name = parser2.nextToken();
            String notu = count == 4 ? parser2.nextToken() : null;

            result.add(new jComponents.CommentRecord(id, year, name, notu));
        }

        return result;
    }


    public final String getRawDataCopy() {
        return getRawData();
    }


    /**
     * Being static synchronized, this locks the class rather than the instance. Any exception from
     * getLabelParts, including a null doc, produces the three-element fallback array, whose first
     * and third elements are the same text.
     */
    public static synchronized String[] getDocumentTitles2(Document2 doc) {
        try {
            return doc.getLabelParts();
        } catch (Exception otherwise) {
            if (AppState.isUpgraded())
                System.err.println("DataSource::getDocumentTitles() | Error: Document is NULL.");
        }
        return new String[]{"A keresett cím nem található!", "", "A keresett cím nem található!"};
    }


    /**
     * Returns the same fallback array when the id is not a key of documents.
     */
    public final synchronized String[] getTitles(int id) {
        try {
            if (this.documents.containsKey(new Integer(id)))
                return getDocumentTitles2((Document2) this.documents.get(new Integer(id)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{"A keresett cím nem található!", "", "A keresett cím nem található!"};
    }


    /**
     * Byte.MIN_VALUE means the id is unknown or the lookup failed; otherwise the result is the
     * document's type byte.
     */
    public final synchronized byte getDocumentStatus(int docId) {
        try {
            if (!this.documents.containsKey(new Integer(docId)))
                return Byte.MIN_VALUE;
            return ((Document2) this.documents.get(new Integer(docId))).getType();
        } catch (Exception e) {
            e.printStackTrace();
            return Byte.MIN_VALUE;
        }
    }


    /**
     * After the normalisation, excluded ids return null. The subtraction runs before the sign
     * flip, so -4000123 becomes 4000123 and is not reduced again, while 4000123 becomes 123.
     */
    public final synchronized Document2 getDocument(int id) {
        try {
            // ids above 4000000 and negative ids refer to the same stored document
            if (id > 4000000) {
                id -= 4000000;
            }
            if (id < 0) {
                id = -id;
            }
            if (this.excludedIds.contains(id))
                return null;
            return (Document2) this.documents.get(new Integer(id));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 1 when the document is not yet in force (its first day, validFrom, is after today), else 0. */
    public final synchronized int getForceState(int docId) {
        // getDocument applies its id normalisation and exclusion here, so a missing or excluded
        // document gives 0.
        Document2 doc = getDocument(docId);
        return doc != null && doc.getValidFrom() > DateFormatter.today() ? 1 : 0;
    }

    /** Only law texts (JSZ ids) have time states; every other document has one version. */
    public final boolean isSingleVersion(int docId) {
        return !JogAdatIdClassifier.isJsz(docId);
    }

    public final synchronized boolean isExcluded(int id) {
        return this.excludedIds.contains(id);
    }

    /**
     * Returns the Hashtable's live key-set view, so iterating it after return happens outside this
     * lock.
     */
    public final synchronized Set getDocumentIds() {
        return this.documents.keySet();
    }

    public final synchronized Collection getDocumentValues() {
        return this.documents.values();
    }

    /**
     * The idx must be 0 to 3 and its slot must already be loaded by loadKibTables.
     */
    public final synchronized Vector getPartTable(int idx) {
        return this.kibTables[idx].toPairs();
    }

    public final synchronized SizedNamedEntry makeIssuer(int code, int state, int regionCode) {
        String result = "egyéb kibocsátó";
        // State 1 names come from the session's issuer list with the region shifted by 128, and an
        // unmatched issuer keeps the default text. Other states read kibTables[state], which gives
        // null for an unknown code, so that callers can try the next state.
        if (state != 1) {
            result = this.kibTables[state].getName(code);
        } else {
            IssuerCase iss;
            if ((iss = AppStart.getMode().getMainWindow().getNavigator().findIssuer(code, regionCode + 128)) != null)
                result = iss.getName();
        }
        return new SizedNamedEntry(code, result);
    }

    /**
     * Copies the names of kibTables[3] except "bármelyik" into an array one shorter than the
     * table, matching the single "bármelyik" entry that loadKibTables adds first.
     */
    private synchronized String[] getNonDefaultValues() {
        String[] result = new String[this.kibTables[3].names.size() - 1];
        int k = 0;
        for (String s : (String[]) this.kibTables[3].names.toArray(new String[this.kibTables[3].names.size()])) {
            if (!s.equals("bármelyik"))
                result[k++] = s;
        }
        return result;
    }

    /**
     * The index stays -1 when getId throws, for example when the slot for state is null.
     */
    public final synchronized SizedNamedEntry findIndex(String name, int state) {
        int idx = -1;
        try {
            idx = this.kibTables[state].getId(name);
        } catch (Exception e) {
        }
        return new SizedNamedEntry(idx, name);
    }

    /**
     * In state 1 the code is lowered by 128 before indexOfId searches kibTables[1].
     */
    private synchronized int lookupCode(int code, int state) {
        return this.kibTables[state].indexOfId((state == 1) ? (code - 128) : code);
    }

    /**
     * In state 1 each tip2.dat line is split at a tab into an id part and a name. The id part is
     * split on the regex group "( or )", and each id minus 128 becomes an entry for a matching
     * name. For example, the line "130 or 131\tX" with name "X" gives (2, "X") and (3, "X"). In
     * other states a single getId result is added, or nothing when getId throws.
     */
    public final synchronized Vector findByName(String name, int state) {
        int languageId = 0;
        Vector result = new Vector();
        if (state == 1) {
            Vector pairs = this.tipTables[1].toPairs();

            for (Object obj : pairs) {
                SizedNamedEntry pair = (SizedNamedEntry) obj;
                try {
                    String[] x = ((String) pair.getName()).split("\t");
                    if (!x[1].equals(name))
                        continue;
                    String[] tmp = x[0].split("( or )");
                    for (int i = 0; i < tmp.length; i++)
                        result.add(new SizedNamedEntry((Integer.parseInt(tmp[i]) - 128), x[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                int id = this.tipTables[state].getId(name);
                result.add(new SizedNamedEntry(id, name));
            } catch (Exception exception) {
            }
        }
        return result;
    }

    /**
     * For idx 1 the result is a leading (-128, "bármelyik") entry followed by one entry with key 0
     * per tip2.dat line, carrying the line's name part. For idx 0 the result works on a clone and
     * removes the entries that lookupDetail rebuilds for each categoryIdsB code minus 128;
     * Vector.remove matches them through SizedNamedEntry.equals.
     */
    public final synchronized Vector getWithAll(int idx) {
        Vector pairs = this.tipTables[idx].toPairs();
        if (idx == 1) {
            Vector result = new Vector();

            result.add(new SizedNamedEntry(-128, "bármelyik"));

            for (Object obj : pairs) {
                SizedNamedEntry x = (SizedNamedEntry) obj;
                try {
                    String[] y = ((String) x.getName()).split("\t");
                    result.add(new SizedNamedEntry(0, y[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
        if (idx == 0) {
            Vector result = (Vector) pairs.clone();
            for (int i = 0; i < AppSettings.categoryIdsB.length; i++)
                result.remove(lookupDetail(AppSettings.categoryIdsB[i].intValue() - 128, 0));
            return result;
        }
        return pairs;
    }

    /**
     * Collects tipTables[0] keys plus 128, leaving out "bármelyik". It then removes the
     * AppSettings excluded, fixed and category id lists and every id from the tip2.dat lines, and
     * sorts ascending. The tip2.dat ids are already in this +128 range, as findByName shows by
     * subtracting 128 from them.
     */
    public final List getSortedCodes() {
        List ids = new ArrayList();
        for (Object obj : this.tipTables[0].toPairs()) {
            SizedNamedEntry pair = (SizedNamedEntry) obj;
            if (!"bármelyik".equals(pair.getName()))
                ids.add(Integer.valueOf(((Integer) pair.getKey()).intValue() + 128));
        }
        ids.removeAll(Arrays.asList(AppSettings.excludedTypeIds));
        ids.removeAll(Arrays.asList(AppSettings.fixedIdsA));
        ids.removeAll(Arrays.asList(AppSettings.categoryIdsB));
        ids.removeAll(getSortedSecondCodes());
        Collections.sort(ids);
        return ids;
    }

    /**
     * Lines whose id part does not parse print a stack trace and are skipped; the result is sorted
     * ascending and keeps duplicate ids.
     */
    public final List getSortedSecondCodes() {
        List ids = new ArrayList();

        for (Object obj : this.tipTables[1].toPairs()) {
            SizedNamedEntry pair = (SizedNamedEntry) obj;
            try {
                String[] x;
                String[] tmp = (x = ((String) pair.getName()).split("\t"))[0].split("( or )");
                for (int i = 0; i < tmp.length; i++) {
                    ids.add(Integer.valueOf(Integer.parseInt(tmp[i])));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Groups the getWithAll result by name, with keys shifted up by 128.
     */
    public final Vector getVectorAll(int idx) {
        return buildVector(getWithAll(idx), true);
    }

    public final Vector getVectorByName(String key, int kind) {
        return buildVector(findByName(key, kind), true);
    }

    /**
     * Groups the kibTables pairs by name, keeping the raw keys because want is false.
     */
    public final Vector getVectorNotAll(int idx) {
        return buildVector(getPartTable(idx), false);
    }

    public final Vector getVectorFrom0(int idx) {
        return buildVector(getTable(0), true);
    }

    public final Vector getVectorAny() {
        return buildVector(getAllOptions(), true);
    }


    /**
     * Produces one TaggedVector per distinct name, in first-seen order, holding every key that
     * carries that name. For example, with want true, (1, A), (2, B), (3, A) becomes [129, 131]
     * tagged A and [130] tagged B. The seen set stops later repeats of a name from adding a second
     * group.
     */
    private Vector buildVector(Vector sections, boolean want) {
        Vector result = new Vector();
        Set seen = new HashSet();
        for (int idx = 0; idx < sections.size(); idx++) {
            Vector section = filterByName(sections, (String) ((SizedNamedEntry) sections.get(idx)).getName(), want);
            if (!seen.contains(((SizedNamedEntry) sections.get(idx)).getName())) {
                result.add(new TaggedVector(section, (String) ((SizedNamedEntry) sections.get(idx)).getName()));
                seen.add(((SizedNamedEntry) sections.get(idx)).getName());
            }
        }
        return result;
    }

    /**
     * Names are compared with equals, and each key is boxed, adding 128 only when want is true.
     */
    private static Vector filterByName(List matches, String name, boolean want) {
        Vector v = new Vector();
        for (Object obj : matches) {
            SizedNamedEntry pair;
            if (((String) (pair = (SizedNamedEntry) obj).getName()).equals(name))
                v.add(Integer.valueOf(want ?
                        (((Integer) pair.getKey()).intValue() + 128) :
                        ((Integer) pair.getKey()).intValue()));
        }
        return v;
    }

    /**
     * Starts with (-128, "bármelyik") and adds the tipTables[0] entry for each categoryIdsB code
     * minus 128.
     */
    public final Vector getAllOptions() {
        Vector result = new Vector();
        result.add(new SizedNamedEntry(-128, "bármelyik"));
        int i;
        for (i = 0; i < AppSettings.categoryIdsB.length; i++) {
            SizedNamedEntry detail;
            if ((detail = lookupDetail(AppSettings.categoryIdsB[i].intValue() - 128, 0)) != null)
                result.add(detail);
        }
        return result;
    }

    /**
     * For any group other than 1, the name comes straight from that table. For group 1 the loop
     * skips the first pair by using its flag i, then returns the name part of the first tip2.dat
     * line whose id part contains entryId + 128 as text. For example, entryId 2 looks for "130".
     * Exceptions print a stack trace and leave the name null.
     */
    public final synchronized SizedNamedEntry lookupDetail(int entryId, int groupIdx) {
        String name = null;
        try {
            if (groupIdx != 1) {
                name = this.tipTables[groupIdx].getName(entryId);
            } else {
                int i = 1;
                for (Object obj : this.tipTables[groupIdx].toPairs()) {
                    String[] vals;
                    if (i != 0) {
                        i = 0;
                        continue;
                    }
                    SizedNamedEntry pair = (SizedNamedEntry) obj;
                    if ((vals = ((String) pair.getName()).split("\t"))[0].contains(String.valueOf(entryId + 128))) {
                        name = vals[1];
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SizedNamedEntry(entryId, name);
    }

    public final synchronized int findPosition(int idx, int entryId) {
        if (entryId == 1) {
            for (int i = 1; i < this.tipTables[entryId].getNames().size(); i++) {
                if (((String) this.tipTables[entryId].getNames().elementAt(i)).contains(Integer.toString(idx + 128)))
                    return i * 100 + idx + 128;
            }
            return Integer.MAX_VALUE;
        }
        return this.tipTables[entryId].indexOfId(idx);
    }

    /**
     * Always searches joteTables[0]; the result is -1 when getId throws.
     */
    public final synchronized SizedNamedEntry findByStringIndex(String s, int idx) {
        int x = -1;
        try {
            x = this.joteTables[0].getId(s);
        } catch (Exception e) {
        }
        return new SizedNamedEntry(x, s);
    }

    private synchronized Vector getTable(int idx) {
        return this.joteTables[idx].toPairs();
    }

    /**
     * The copy made when predefined is true keeps the vector returned by getTable(5) free of the
     * appended "- minden más -" entry.
     */
    public final synchronized Vector getOptions(boolean predefined) {
        Vector v = getTable(5);
        if (predefined) {
            v = new Vector(v);
            (v).add(new SizedNamedEntry(-128, "- minden más -"));
        }
        return v;
    }

    public final synchronized SizedNamedEntry makeValue(int vals, int id) {
        return new SizedNamedEntry(vals, this.joteTables[0].getName(vals));
    }

    /**
     * The int key is boxed so that it matches the Integer keys that loadEntries stores.
     */
    public final synchronized String getEntryText(int offset) {
        return ((RecordHeader) this.entries.get(offset)).title;
    }

    /**
     * Returns null for an id that multiplegazettes.dat did not list.
     */
    public final synchronized short[] getSpans(int offset) {
        return (short[]) this.gazetteSpans.get(offset);
    }

    /**
     * The entry with key 0, which loadJoro adds with an empty name, is shown as "---".
     */
    public final synchronized Vector getStateVector() {
        Vector l;
        for (Iterator iter = (l = this.joroTable.toPairs()).iterator(); iter.hasNext(); ) {
            SizedNamedEntry pair;
            if (((Integer) (pair = (SizedNamedEntry) iter.next()).getKey()).intValue() == 0)
                pair.setSecond("---");
        }
        return l;
    }

    /**
     * Appends a "- minden más -" entry with key 0 only when the list is non-empty and the table
     * has no name for 0. The returned list is an unmodifiable wrapper.
     */
    public final List getListOptions(boolean predefined) {
        List l = this.collegeTable.toPairs();
        if (l.size() > 0 && this.collegeTable.getName(0) == null)
            l.add(new SizedNamedEntry(0, "- minden más -"));
        return Collections.unmodifiableList(l);
    }

    public final synchronized SizedNamedEntry getItemByIndex(int idx) {
        return new SizedNamedEntry(idx, this.joroTable.getName(idx));
    }


    /**
     * When isId is false this is a forward lookup: the name "12;34" yields [12, 34], and an absent
     * id yields an empty array. When isId is true this is a reverse lookup: the first pair whose
     * ";" list contains id returns its key as a one-element array. Exceptions print a stack trace
     * and return the empty array.
     */
    public final synchronized int[] findIdsForTable(int id, int tableIdx, boolean isId) {
        int[] x = new int[0];
        try {
            if (!isId) {
                String s;
                if ((s = this.idTables[tableIdx].getName(id)) != null) {
                    String[] backlinks;
                    x = new int[(backlinks = s.split(";")).length];
                    for (int j = 0; j < backlinks.length; j++)
                        x[j] = Integer.valueOf(backlinks[j]);
                }
                return x;
            }
            String key = String.valueOf(id);
            for (Object obj : this.idTables[tableIdx].toPairs()) {
                SizedNamedEntry pair;
                String[] names = ((String) (pair = (SizedNamedEntry) obj).getName()).split(";");
                for (String s : names) {
                    if (s.equals(key))
                        return new int[]{((Integer) pair.getKey()).intValue()};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x;
    }

    /**
     * Returns null when idTables[0] has no entry. The array has one slot per backlink, and a
     * skipped slot stays 0. With internal true only commentary or glossary ids are kept; with
     * internal false only the others are kept. For example, "5;7", where 7 is a commentary, gives
     * [5, 0] when internal is false.
     */
    public final synchronized int[] findIdsFiltered(int id, boolean internal) {
        int[] x = null;
        try {
            String s;
            if ((s = this.idTables[0].getName(id)) != null) {
                String[] backlinks;
                x = new int[(backlinks = s.split(";")).length];
                for (int j = 0; j < backlinks.length; j++) {
                    int z = Integer.valueOf(backlinks[j]);
                    boolean isSpecial = JogAdatIdClassifier.isCommentary(z) || JogAdatIdClassifier.isGlossary(z);
                    if (internal ? !isSpecial : isSpecial)
                        continue;
                    x[j] = z;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x;
    }

    /**
     * Loads lazily: loadTable runs only when vectorsById lacks the id, and null is returned when
     * loading throws.
     */
    public final synchronized Vector getVectorById2(int id) {
        Vector result = null;
        try {
            if (!this.vectorsById.containsKey(id))
                loadTable(id);
            result = (Vector) this.vectorsById.get(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The type byte plus 128 wraps in the byte cast, so type 5 gives 133, which becomes -123. Any
     * exception, including a null document, gives 99.
     */
    public final int getClassCode(int id) {
        try {
            byte code = (byte) (getDocument(id).getType() + 128);
            return CodeMapper.typeForId(code);
        } catch (Exception e) {
            return 99;
        }
    }

    /**
     * Wraps the raw document stream in a zlib inflater and a buffer.
     */
    public final InputStream openInflated(int docId) {
        return new BufferedInputStream(new InflaterInputStream(openStreamById(docId)));
    }

    /**
     * Reads gvhr.dat until EOFException. Each record is a medium id, an unsigned count byte and
     * that many medium ids, joined with ";" into idTables[0]. It then skips the first medium of
     * tind.dat and reads id and reference pairs into idTables[1] until -1 or end of file. The
     * reader is closed on both paths.
     */
    protected final void loadTables() throws IOException {
        this.idTables[0] = new MetaNameTable();
        this.idTables[1] = new MetaNameTable();
        RecordReader br = openFile("gvhr.dat", false);

        try {
            while (true) {
                int winId = br.readMedium();
                int cnt = br.readByte();
                // readByte is signed, so a count byte of -1 stands for 255.
                if (cnt < 0)
                    cnt += 256;
                String vals = "";
                int k;
                boolean first;
                for (first = true, k = 0; k < cnt; k++, first = false)
                    vals = vals + (first ? "" : ";") + br.readMedium();
                this.idTables[0].add(new SizedNamedEntry(winId, vals));
            }
        } catch (EOFException eOFException) {
            AppUtils.closeStream(br);
            br = openFile("tind.dat", false);
            int idx = 0;
            try {
                br.readMedium();
                int id;
                while ((id = br.readMedium()) != -1) {
                    int ref = br.readMedium();
                    this.idTables[1].add(new SizedNamedEntry(id, String.valueOf(ref)));
                }
            } catch (Exception endOfFile) {
                // readMedium throws its EOFException unchecked; any other failure goes on up.
                if (!(endOfFile instanceof EOFException))
                    throw endOfFile;
                return;
            } finally {
                AppUtils.closeStream(br);
            }
        } catch (Throwable t) {
            AppUtils.closeStream(br);
            throw t;
        }
    }

    /**
     * Reads short id and UTF name pairs from kib_.dat, then byte id and name pairs from kib2.dat,
     * each until EOFException. Slots 0, 1 and 3 start with (-128, "bármelyik"). Ids in
     * knownIdArray are added to slot 3 as well, and kib2.dat ids are shifted up by 128.
     */
    protected final void loadKibTables() throws IOException {
        this.kibTables[0] = new MetaNameTable();
        this.kibTables[1] = new MetaNameTable();
        this.kibTables[2] = new MetaNameTable();
        this.kibTables[3] = new MetaNameTable();
        RecordReader br = openFile("kib_.dat", true);
        try {
            this.kibTables[0].add(new SizedNamedEntry(-128, "bármelyik"));
            this.kibTables[3].add(new SizedNamedEntry(-128, "bármelyik"));
            while (true) {
                short idx = br.readShort();
                String name = br.readUTF();
                if (isSpecial(idx))
                    this.kibTables[3].add(new SizedNamedEntry(idx, name));
                this.kibTables[0].add(new SizedNamedEntry(idx, name));
            }
        } catch (EOFException eOFException) {

            AppUtils.closeStream(br);
            br = openFile("kib2.dat", true);
            try {
                this.kibTables[1].add(new SizedNamedEntry(-128, "bármelyik"));
                while (true) {
                    byte idx = br.readByte();
                    String name = br.readUTF().trim();
                    // The +128 shift moves the signed byte range -128..127 into 0..255.
                    this.kibTables[1].add(new SizedNamedEntry(idx + 128, name));
                    if (isSpecial(idx + 128))
                        this.kibTables[3].add(new SizedNamedEntry(idx + 128, name));
                }
            } catch (EOFException endOfFile) {
                return;
            } finally {
                AppUtils.closeStream(br);
            }
        } catch (Throwable t) {
            AppUtils.closeStream(br);
            throw t;
        }
    }

    /**
     * A linear scan of AppSettings.knownIdArray.
     */
    private static boolean isSpecial(int idx) {
        for (int j : AppSettings.knownIdArray) {
            if (j == idx)
                return true;
        }
        return false;
    }

    /**
     * Names from tip_.dat that start with "-" are dropped, names that start with "+" go to slot 2
     * without the plus, and all other names go to slot 0. After end of file, the method adds
     * missing categoryIdsB journal names to slot 0. It then reads tip2.dat as UTF-8 text into slot
     * 1, one entry per CRLF line keyed by line index, and fills slots 4 and 3 from parallel
     * AppSettings arrays.
     */
    protected final void loadTipTables() throws IOException {
        this.tipTables[0] = new MetaNameTable();
        this.tipTables[1] = new MetaNameTable();
        this.tipTables[2] = new MetaNameTable();
        this.tipTables[3] = new MetaNameTable();
        this.tipTables[4] = new MetaNameTable();
        RecordReader br = openFile("tip_.dat", true);
        try {
            this.tipTables[0].add(new SizedNamedEntry(-128, "bármelyik"));
            this.tipTables[3].add(new SizedNamedEntry(-128, "bármelyik"));
            while (true) {
                byte idx = br.readByte();
                String name = br.readUTF().trim();
                if (name.startsWith("-"))
                    continue;
                if (name.startsWith("+")) {
                    this.tipTables[2].add(new SizedNamedEntry(idx, name.substring(1)));
                    continue;
                }
                this.tipTables[0].add(new SizedNamedEntry(idx, name));
            }
        } catch (EOFException eOFException) {
            AppUtils.closeStream(br);
            for (int i = 0; i < AppSettings.categoryIdsB.length; i++) {
                // categoryIdsB[i] and journalNames[i] are parallel, and an id is added only when
                // slot 0 has no name for it.
                if (this.tipTables[0].getName(AppSettings.categoryIdsB[i].intValue() - 128) == null)
                    this.tipTables[0].add(new SizedNamedEntry(AppSettings.categoryIdsB[i].intValue() - 128, AppSettings.journalNames[i]));
            }

            StringBuilder name = new StringBuilder();
            RecordReader r = openFile("tip2.dat", true);
            InputStreamReader isr = new InputStreamReader(r, "UTF8");
            try {
                int byt;
                while ((byt = isr.read()) != -1) {
                    name.append((char) byt);
                }
                int idx = 0;
                for (String str : name.toString().intern().split("\r\n")) {
                    this.tipTables[1].add(new SizedNamedEntry(idx, str));
                    idx++;
                }
            } finally {
                AppUtils.closeStream(r);
            }

            this.tipTables[4].add(new SizedNamedEntry(-128, "bármelyik"));
            for (int i = 0; i < AppSettings.fixedIdsA.length; i++)
                this.tipTables[4].add(new SizedNamedEntry(AppSettings.fixedIdsA[i].intValue() - 128, AppSettings.commentLabels[i]));
            for (int i = 0; i < AppSettings.categoryIdsA.length; i++)
                this.tipTables[3].add(new SizedNamedEntry(AppSettings.categoryIdsA[i].intValue() - 128, AppSettings.sectionNames[i]));

            return;
        } catch (Throwable t) {
            AppUtils.closeStream(br);
            throw t;
        }
    }

    /**
     * A byte id below 22, that is idx + 128 below 150, puts the same entry object into both slot 0
     * and slot 5. Larger ids go to slot 2 with the key idx - 10000. Slot 1 stays empty.
     */
    protected final void loadJoteTables() throws IOException {
        this.joteTables[0] = new MetaNameTable();
        this.joteTables[1] = new MetaNameTable();
        this.joteTables[2] = new MetaNameTable();
        this.joteTables[5] = new MetaNameTable();
        RecordReader br = openFile("jote.dat", true);

        try {
            this.joteTables[0].add(new SizedNamedEntry(-128, "bármelyik"));
            while (true) {
                byte idx = br.readByte();
                String s = br.readUTF().trim();
                if (idx + 128 < 150) {
                    SizedNamedEntry sne = new SizedNamedEntry(idx, s);
                    this.joteTables[0].add(sne);
                    this.joteTables[5].add(sne);
                    continue;
                }
                this.joteTables[2].add(new SizedNamedEntry(idx - 10000, s));
            }
        } catch (EOFException eOFException) {
            return;
        } finally {
            AppUtils.closeStream(br);
        }
    }

    /**
     * First reads byte index, name and second-name triples as "name (second)" until the index byte
     * is -1. It then reads headers until EOFException and builds each title. The flags go through
     * DateFormatter.splitDate into x, and the length byte is read as unsigned. The page high
     * nibble adds a "-" plus length + nibble, and a low nibble above 1 adds a Roman suffix. For
     * example, x = {2001, 3, 15}, length 40 and page 0x22 give "T 2001/40-42-II. (III. 15)".
     */
    protected final void loadEntries() throws IOException {
        Hashtable indices = new Hashtable();
        MetaNameTable dates = new MetaNameTable();
        RecordReader br = openFile("kozlony.dat", false);
        while (true) {
            byte index;
            if ((index = br.readByte()) == -1)
                break;
            String s = br.readUTF().trim();
            String an = br.readUTF().trim();
            indices.put(Integer.valueOf(index), s + " (" + an + ")");
        }
        try {
            while (true) {
                RecordHeader h;
                (h = new RecordHeader(this)).size = br.readShort();
                h.flags = br.readShort();
                h.offset = br.readByte();
                h.length = br.readByte();
                h.page = br.readByte();
                int[] x = new int[3];
                DateFormatter.splitDate(h.flags, x);
                String title = (String) indices.get(Integer.valueOf(h.offset)) + " " + String.valueOf(x[0]) + "/" + String.valueOf((h.length < 0) ? (h.length + 256) : h.length);
                byte page2;
                if ((page2 = (byte) ((h.page & 0xF0) >> 4)) != 0)
                    title = title + "-" + String.valueOf(((h.length & 0xFF) + page2));
                byte page1;
                if ((page1 = (byte) (h.page & 0xF)) > 1)
                    title = title + "-" + AppUtils.toRoman(page1);
                h.title = title + ". (" + AppUtils.toRoman(x[1]) + ". " + String.valueOf(x[2]) + ")";
                this.entries.put(Integer.valueOf(h.size), h);
            }
        } catch (EOFException eOFException) {
            return;
        } finally {
            AppUtils.closeStream(br);
        }
    }

    /**
     * Reads a medium id until a negative value, then an unsigned count byte and that many shorts.
     * EOFException ends the loop silently, other errors are only logged, and the reader is always
     * closed.
     */
    protected final void loadSpans() {
        RecordReader r = null;
        try {
            r = openFile("multiplegazettes.dat", true);
            int id;
            while ((id = r.readMedium()) >= 0)
                this.gazetteSpans.put(Integer.valueOf(id), r.readShortArray(r.readUnsignedByteAsShort()));
        } catch (EOFException ex) {
        } catch (Exception ex) {
            AppUtils.logError(ex);
        } finally {
            AppUtils.closeStream(r);
        }
    }

    /**
     * Starts with (0, ""), which getStateVector later shows as "---", then reads int id and UTF
     * name pairs until EOFException.
     */
    protected final void loadJoro() throws IOException {
        this.joroTable = new MetaNameTable();
        RecordReader r = openFile("joro.dat", true);
        try {
            this.joroTable.add(new SizedNamedEntry(0, ""));
            while (true) {
                int id = r.readInt();
                String s = r.readUTF();
                this.joroTable.add(new SizedNamedEntry(id, s));
            }
        } catch (EOFException ex) {
            return;
        } finally {
            AppUtils.closeStream(r);
        }
    }

    protected final void loadColleges() {
        this.collegeTable = new MetaNameTable();
        loadTableFrom(this.collegeTable, "colleges.dat");
    }

    /**
     * Reads short id and UTF name pairs until any exception, keeping the rows read so far and
     * throwing nothing.
     */
    private void loadTableFrom(MetaNameTable table, String filename) {
        RecordReader r = null;
        try {
            r = openFile(filename, true);
            while (true) {
                short id = r.readShort();
                String s = r.readUTF();
                table.add(new SizedNamedEntry(id, s));
            }
        } catch (EOFException ex) {
            return;
        } catch (Exception ex) {
            return;
        } finally {
            AppUtils.closeStream(r);
        }
    }

    /**
     * Each record of "<id>.ids" is an unsigned short byte length followed by length / 3 medium
     * ids, and it is keyed by its starting byte offset. A length of 6 gives two ids, and the next
     * key is 0 + 2 * 3 + 2 = 8. Any IOException, including end of file, stops the loop and stores
     * the table; a failure to open the file prints a stack trace and stores nothing.
     */
    protected final synchronized void loadIds(int id) {
        try {
            Hashtable ids = new Hashtable();
            RecordReader r = openFile(id + ".ids", false);
            Integer old = Integer.valueOf(0);
            try {
                // records are keyed by their byte offset in the file
                while (true) {
                    int total = r.readShort() & 0xFFFF;
                    Integer[] ids2 = new Integer[total / 3];
                    for (int i = 0; i < ids2.length; i++)
                        ids2[i] = Integer.valueOf(r.readMedium());
                    ids.put(old, ids2);
                    old = Integer.valueOf(old.intValue() + (ids2.length * 3 + 2));
                }
            } catch (IOException ex) {
                AppUtils.closeStream(r);
                this.idsByIndex.put(id, ids);
            } catch (Throwable t) {
                AppUtils.closeStream(r);
                throw t;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A year of -31 takes the year from validFrom - 1940; otherwise toYearOffset(year) + 1940 is
     * used. The first issuer is used, or 0 when the document has none. A failure on one document
     * prints a stack trace and indexing moves on to the next.
     */
    protected final void indexDocuments() {
        for (Object obj : this.documents.values()) {
            Document2 doc = (Document2) obj;
            try {

                int year;
                if (doc.getYear() == -31) {
                    year = doc.getValidFrom() - 1940;
                } else {
                    year = DateFormatter.toYearOffset(doc.getYear()) + 1940;
                }
                IssueKey key = new IssueKey(year, doc.getSequence(), (doc.getIssuers() == null ? 0 : doc.getIssuers()[0]), doc.getType());
                this.documentsByKey.put(key, doc.getNumber());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds medium ids until -1; errors are logged, and the ids read so far stay in the set.
     */
    protected final void loadGazetteIds() {
        RecordReader r = null;
        try {
            int pos;
            r = openFile("gazts.dat", true);
            while ((pos = r.readMedium()) != -1) {
                this.gazetteIds.add(Integer.valueOf(pos));
            }
        } catch (Exception ex) {
            AppUtils.logError(ex);
        } finally {
            AppUtils.closeStream(r);
        }
    }

    /**
     * A leading short gives the record count. The list is sorted with AppSettings.collator, and an
     * error is logged, keeping the entries already added unsorted.
     */
    protected final void loadSubjects() {
        RecordReader r = null;
        try {
            r = openFile("subject.dat", false);
            short n = r.readShort();
            for (int i = 0; i < n; i++) {
                short id = r.readShort();
                String s = r.readStringValue();
                this.subjects.add(new SizedNamedEntry(id, s));
            }
            Collator c = AppSettings.collator;
            Collections.sort(this.subjects, new CollatorComparator(c));
        } catch (Exception ex) {
            AppUtils.logError(ex);
        } finally {
            AppUtils.closeStream(r);
        }
    }

    // Replaces a '#' following an "<img " tag with the URL of the bundled newsletter image.
    protected final InputStream rewriteImages(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String img = "<img ";
        int byt, i = 0;
        boolean prefix = false;
        boolean rewrite = false;
        while ((byt = is.read()) != -1) {
            // Input bytes are compared with the characters of "<img ". A mismatched byte resets
            // the match to the start and is not retested as a new start.
            if (img.charAt(i) == byt) {
                prefix = true;
                i++;
            } else {
                prefix = false;
                i = 0;
            }
            if (prefix && i == img.length()) {
                rewrite = true;
                i = 0;
            }
            // Once armed, the next '#' anywhere later is replaced and the rewrite is disarmed; the
            // URL text is encoded with the platform charset.
            if (rewrite && (char) byt == '#') {
                ClassLoader cl = getClass().getClassLoader();
                URL u = cl.getResource(
                        UiResources.getCurrentTemplatesFolder() +
                                "/images/hirlevel.jpg");
                bos.write(u.toString().getBytes());
                rewrite = false;
                continue;
            }
            bos.write(byt);
        }

        bos.close();
        return new ByteArrayInputStream(bos.toByteArray());
    }


    /**
     * Appends one visible node, with line number 1 and tag 1, carrying the unavailable text to the
     * pair's primary vector.
     */
    private static void addUnavailableNotice(VectorPair pair) {
        DocumentNode node = new DocumentNode();
        node.setText("A szolgáltatás átmenetileg nem elérhető!");
        node.setLineNumber(1);
        node.setTag((byte) 1);
        node.setVisible(true);
        pair.getPrimary().addElement(node);
    }


    public final boolean isAvailable(Integer docId) {
        // True when the user check is enabled, or when the document is present and marked, or in
        // offline mode when OfflineCache holds a version of it.
        return ((AppSettings.isUserCheckEnabled() || (this.documents.containsKey(docId) && ((Document2) this.documents.get(docId)).isMarked())) || AppSettings.offlineMode && OfflineCache.hasVersion(docId.intValue()));
    }

    public final boolean containsInfo(Integer docId) {
        return this.vectorsById.containsKey(docId);
    }


    /**
     * Builds a placeholder document whose subtitle carries "id=" and the id, and whose number is 0
     * for a null id.
     */
    protected static Document2 makeMissingDocument(Integer id) {
        Document2 doc;
        (doc = new Document2()).setTitle("Az dokumentum nincs az adatbázisban!");
        doc.setSubtitle("id=" + id);
        doc.setNumber((id == null) ? 0 : id.intValue());
        return doc;
    }

    private int getIndex() {
        return this.currentIndex;
    }

    public final boolean containsGazetteId(int pos) {
        return this.gazetteIds.contains(pos);
    }

    public final List getSubjects(boolean all) {
        List subjects;
        // upsertEntry receives the field itself, so whatever it changes stays in subjects for
        // later calls, and the returned list is that same field.
        AppUtils.upsertEntry(subjects = this.subjects, UiResources.allOption, all);
        return subjects;
    }
}
