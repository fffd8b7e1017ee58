/*
 * Holds one search query: four term slots, each with a match mode, plus integer filters for
 * publishers, pages, document types and years, and a list of sources. parseQuery and the private
 * add methods fill these, and the build methods turn them into Lucene query-syntax clauses that
 * toLuceneQuery parses into a BooleanQuery. Queries can be chained through next, and serialize and
 * the stream constructor write and read that chain in one binary layout. For list queries, a map
 * of node ids to search dates is stored, and getResults turns it into SiteEntry results and caches
 * them.
 */
package app.search;

import enter.AppStart;

import app.index.StopWordAnalyzer;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.Pair;
import app.log.SizedNamedEntry;
import app.log.TaggedVector;
import search.ServerException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PhrasePrefixQuery;

/**
 * clone uses Object.clone, so a copy shares every list, the map, the results vector and the next
 * chain with the original.
 */
public final class SearchQuery implements Cloneable {

    /**
     * Four term lists by slot, as used by buildFieldGroup: 0 is body text (tx or tw), 1 is title
     * (tl), 2 is excluded text (NOT tx) and 3 is excluded title (NOT tl).
     */
    private List fieldTerms = new ArrayList();

    /**
     * Match mode per term slot, parallel to fieldTerms by index. The constructor seeds every slot
     * with PHRASE.
     */
    private List fieldModes = new ArrayList();

    /**
     * Trimmed text of the last parseQuery call.
     */
    private String rawText = null;

    /**
     * Reset for each ';' segment in parseQuery, so it counts only the kept words of the last
     * segment.
     */
    private int termCount = 0;

    /**
     * Ids emitted as the tp clause. Ids added by addPagesByLookup are stored shifted by 128.
     */
    private List /* <Integer> */ pages = new ArrayList();

    /**
     * Ids emitted as the tr clause, stored shifted by 128 by addTypeByLookup.
     */
    private List /* <Integer> */ documentTypes= new ArrayList();

    /**
     * Ids emitted as the kb clause. These are stored unshifted, unlike pages and documentTypes.
     */
    private List /* <Integer> */ publishers = new ArrayList();

    /**
     * Years emitted as the md clause. The value 1900 is a marker that buildYearClause expands to
     * every year before 1945.
     */
    private List /* <Integer> */ years = new ArrayList();

    /**
     * Source ids emitted as the su clause. writeFields does not write them, so they are not part
     * of the serialized form.
     */
    private List /* <Integer> */ sources = new ArrayList();

    /**
     * Stop words removed by parseQuery, each quoted and separated by ", ", for example "a", "the".
     */
    private StringBuilder bareWords = new StringBuilder();

    /**
     * parseQuery sets this to false and then back to true as soon as it keeps a non-stop word.
     * hasCriteria reads it together with bareWords.
     */
    private boolean empty = true;

    /**
     * Next query in the chain. serialize writes the chain after this query, and describeHtml
     * describes it before this query.
     */
    private SearchQuery next = null;

    /**
     * Cached SiteEntry results, which may hold null slots. Once set, getResults returns it
     * unchanged.
     */
    private Vector results = null;

    /**
     * Maps node id to a list of search dates (Short). It is read from a stream only for list
     * queries.
     */
    private Map pageSelections = null;

    /**
     * Display name. In the stream it is preceded by a version marker character.
     */
    private String name = null;

    /**
     * Marks a saved result list. Only list queries write and read their page selections.
     */
    private boolean isList = false;

    private static final boolean FLAG_TRUE = true;

    private static final boolean FLAG_FALSE = false;

    /**
     * The version is carried as the first character of the serialized name. A name whose first
     * character is neither VERSION_1 nor VERSION_2 is read as this unversioned format.
     */
    private static char VERSION_PLAIN = 0;

    private static char VERSION_1 = 1;

    private static char VERSION_2 = (char) 2;

    /**
     * Pattern built from the query text and passed to SiteEntry.createEntries. It is null when the
     * query held only blanks and wildcards, or when unversioned data was read.
     */
    private SearchPattern parser;

    /**
     * True when the application is not in online-usage mode. It makes slot 0 use the tw field
     * instead of tx in PHRASE and ALLINPARA modes.
     */
    private boolean wordSearch;

    public SearchQuery() {
        // Seeds all four slots, because readFields and parseQuery address the slots by index with
        // set and get. Without this they would fail with an index error.
        for (int i = 0; i < 4; i++) {
            fieldTerms.add(new ArrayList());
            fieldModes.add(MatchMode.PHRASE);
        }
        wordSearch = !AppStart.getMode().getSettings().getOfflineSettings().isOnlineUsage();
    }

    /*
     * Reads a query and its chain of following queries as written by serialize().
     */
    public SearchQuery(final InputStream stream) {
        // Runs the default constructor first so the four slots and the wordSearch flag exist
        // before readFields replaces them.
        this();
        try {
            DataInputStream in = new DataInputStream (stream);
            char version = 0;
            name = in.readUTF();
            // The writer prefixes the name with VERSION_2. Reading it back sets version to 2 and
            // strips the marker, leaving the bare name.
            if (name.charAt (0) == VERSION_1
                    || name.charAt(0) == VERSION_2) {
                version = name.charAt(0);
                name = name.substring (1);
            }
            // Layout of the head record: name, list flag, eight field slots, then the selection
            // count and its entries.
            isList = in.readBoolean();
            readFields(in, version);
            int len = in.readInt();
            // The selection count is always present, and serialize writes 0 for a non-list query.
            // Search date lists exist only in VERSION_2 data.
            if (isList) {
                // Keys are node ids. In VERSION_1 and unversioned data each key gets an empty date
                // list, since no dates follow it.
                pageSelections = new HashMap(len);
                for (int i = 0; i < len; i++) {
                    Integer key = in.readInt();
                    List pageDates = new ArrayList();
                    pageSelections.put (key, pageDates);
                    if (version == VERSION_2) {
                        // One byte holds the date count, and it is read as a signed value.
                        byte b = in.readByte();
                        for (byte j = 0; j < b; j++) {
                            pageDates.add (Short.valueOf (in.readShort()));
                        }
                    }
                }
            }
            // Every record after the head holds only the eight field slots, with no name, flag or
            // selections. Each one becomes a non-list query linked behind the previous one, in
            // stream order, and uses the head's version.
            SearchQuery query = this;
            while (true) try {
                SearchQuery newQuery = new SearchQuery();
                newQuery.isList = FLAG_FALSE;
                newQuery.readFields (in, version);
                query.next = newQuery;
                query = newQuery;
            } catch (EOFException e) {
                break;
            } catch (IOException e) {
                AppUtils.logError (e);
                break;
            }
        } catch (Exception e) {
            // Any other failure is logged, and whatever was read so far stays in place.
            AppUtils.logError (e);
        }
    }

    /**
     * Reads eight slots in a fixed order: 0 to 3 are term strings, 4 publishers, 5 pages, 6
     * document types, 7 years. Each slot starts with an int count. In versioned data, slots 0 to 3
     * then carry a mode name before their items. This mirrors writeFields exactly.
     */
    private void readFields (final DataInputStream in, final char version) throws IOException {
        List fieldModesTmp = new ArrayList();
        // Overwritten by each non-empty term slot, so it ends as the first term of the
        // highest-numbered non-empty slot from 0 to 3.
        String rawBuffer = null;
        for (int p = 0; p < 8; p++) {
            int len = in.readInt();
            String[] term = new String[len];
            Integer[] code = new Integer[len];
            if (p < 4 && (version == VERSION_1 || version == VERSION_2)) {
                try {
                    // An unknown mode name falls back to PHRASE rather than failing the read.
                    fieldModesTmp.add (MatchMode.valueOf (in.readUTF()));
                } catch (IllegalArgumentException e) {
                    fieldModesTmp.add (MatchMode.PHRASE);
                }
            }
            for (int i = 0; i < len; i++) {
                if (p < 4) {
                    term[i] = in.readUTF();
                } else {
                    code[i] = new Integer (in.readInt());
                }
            }
            switch (p) {
            case 4:
                // Arrays.asList gives fixed-size lists backed by the arrays. Elements can be
                // replaced, but adding to them later throws UnsupportedOperationException.
                publishers = Arrays.asList (code);
                break;
            case 5:
                pages = Arrays.asList (code);
                break;
            case 6:
                documentTypes = Arrays.asList (code);
                break;
            case 7:
                years = Arrays.asList (code);
                break;
            default:
                List termList = Arrays.asList (term);
                if (! termList.isEmpty()) {
                    rawBuffer = (String) termList.get(0);
                }
                fieldTerms.set (p, termList);
            }
        }
        // Unversioned data keeps the constructor's PHRASE modes and leaves parser unset. Versioned
        // data always has four modes in fieldModesTmp, so get(0) is valid here.
        if (version == VERSION_1 || version == VERSION_2) {
            fieldModes = fieldModesTmp;
            // The third argument is true unless slot 0 uses WORDS or ALLWORDS.
            boolean accentSensitive = fieldModes.get(0) != MatchMode.WORDS
                    && fieldModes.get(0) != MatchMode.ALLWORDS;
            parser = new SearchPattern (rawBuffer, false, accentSensitive);
        }
    }

    /**
     * Returns the live list, so changes made by callers change this query.
     */
    public final List getFieldTerms() {
        return fieldTerms;
    }

    public final void setPages (final List pages) {
        this.pages = pages;
    }

    public final List getFieldModes() {
        return fieldModes;
    }

    public final List getPages() {
        return pages;
    }

    public final void setDocumentTypes (final List documentTypes) {
        this.documentTypes = documentTypes;
    }

    public final List getDocumentTypes() {
        return documentTypes;
    }

    public final void setPublishers (final List publishers) {
        this.publishers = publishers;
    }

    public final List getPublishers() {
        return publishers;
    }

    public final void setYears (List years) {
        this.years = years;
    }

    public final List getYears() {
        return years;
    }

    public final List getSources() {
        return sources;
    }

    public final Map getPageSelections() {
        return pageSelections;
    }

    public final void setNext (final SearchQuery newNext) {
        next = newNext;
    }

    public final SearchQuery getNext() {
        return next;
    }

    /**
     * On the first call, pads the cache with intOffset nulls. Each incoming result is then set
     * from index intLimit upward. Vector.set needs an existing index, so intLimit plus the
     * incoming count must not exceed the current size. Example: offset 10, limit 0, three results
     * gives ten slots with slots 0 to 2 filled.
     */
    private void storeResults (final int intOffset, int intLimit, final Vector results) {
        if (this.results == null) {
            this.results = new Vector (intOffset);
            for (int i = 0; i < intOffset; i++) {
                this.results.add (null);
            }
        }

        for (Iterator it = results.iterator(); it.hasNext();) {
            this.results.set (intLimit++, it.next());
        }
    }

    private void setResults (final Vector results) {
        this.results = results;
    }

    public final void loadResults (final Vector results) {
        // Replaces the cached results with entries wrapped using the current parser.
        setResults (SiteEntry.createEntries (parser, results));
    }

    public final String getName() {
        return name;
    }

    public final void setName (final String name) {
        this.name = name;
    }

    public final boolean isList() {
        return isList;
    }

    public final void setList (final boolean list) {
        this.isList = list;
    }

    private void setWordSearch (final boolean wordSearch) {
        this.wordSearch = wordSearch;
    }

    private boolean isWordSearch() {
        return wordSearch;
    }

    /**
     * Adds the terms of query to the given slot and sets that slot's mode. Segments are separated
     * by ';'. Stop words go to bareWords instead of the slot. Terms already in the slot are kept,
     * and duplicates are skipped, so repeated calls add up in the slot.
     */
    public final void parseQuery (final String query, final int field, MatchMode mode) {
        boolean phrase = mode == MatchMode.PHRASE || mode == MatchMode.ALLINPARA;
        // a query made only of blanks and wildcards gets no parser
        boolean wildcardSearch = true;
        // A blank query leaves wildcardSearch true, so it also gets no parser.
        if (AppUtils.isNotEmptyString (query.trim())) {
            char[] chars = query.trim().toCharArray ();
            for (char c : chars) {
                if (c != ' ' && c != '?' && c != '*') {
                    wildcardSearch = false;
                    break;
                }
            }
        }
        if (! wildcardSearch ) {
            parser = new SearchPattern (query, false, phrase);
        } else {
            parser = null;
        }
        fieldModes.set (field, mode);
        bareWords.setLength (0);
        rawText = query.trim();
        empty = FLAG_FALSE;
        // Example in PHRASE mode: "Tax Law;court" gives the segments "tax law" and "court". The
        // first is stored as the single term "tax_law", so the slot holds [tax_law, court].
        String[] terms = query.split (";");
        for (String term : terms) {
            term = term.toLowerCase().trim();
            // A quoted segment, or PHRASE mode, strips the quotes and switches the local mode to
            // PHRASE. The switch carries over to the later segments, but the slot's stored mode
            // stays the one passed in.
            if ((term.startsWith("\"") && term.endsWith ("\""))
                    || mode == MatchMode.PHRASE) {
                term = term.replace("\"", "");
                mode = MatchMode.PHRASE;
            }
            StringBuffer sb = new StringBuffer ();
            termCount = 0;
            // Splitting on single spaces yields empty words for double blanks. They are joined
            // here and then dropped by the length check further down.
            for (String word : term.split (" ")) {
                word = word.toLowerCase().trim();
                if (AppSettings.stopWords.contains (word)) {
                    if (bareWords.length() != 0) {
                        bareWords.append (", ");
                    }
                    bareWords.append ("\"").append (word).append ("\"");
                } else {
                    if (sb.length() != 0) {
                        sb.append (" ");
                    }
                    sb.append (word);
                    empty = true;
                    termCount++;
                }
            }
            term = sb.toString();
            if (mode == MatchMode.PHRASE) {
                // Joining the words with '_' keeps a phrase as one term. buildFieldGroup turns the
                // '_' back into spaces.
                term = term.replace(" ", "_");
            }
            for (String cmp : term.split (" ")) {
                try {
                    cmp = cmp.toLowerCase().trim();
                    if (! AppSettings.stopWords.contains (cmp) && cmp.length() > 0) {
                        // Runs of wildcards collapse to one, for example "ab**c??" becomes
                        // "ab*c?".
                        cmp = cmp.replaceAll ("[*]{2,}", "*");
                        cmp = cmp.replaceAll ("[?]{2,}", "?");
                        if (! ((List) fieldTerms.get (field)).contains (cmp)) {
                            ((List) fieldTerms.get (field)).add (cmp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getBareWords() {
        return bareWords.toString();
    }

    private String getOriginalText() {
        return rawText;
    }

    private boolean isTermsEmpty() {
        return empty;
    }

    /**
     * The helpers pass the type codes 0, 1, 3 and 4 to findByName unchanged.
     */
    private void addPagesDefault (final String locations) {
        addPagesByLookup (locations, 0);
    }

    private void addPagesSecondary (final String locations) {
        addPagesByLookup (locations, 1);
    }

    private void addPagesTertiary (final String locations) {
        addPagesByLookup (locations, 3);
    }

    private void addPagesQuaternary (final String locations) {
        addPagesByLookup (locations, 4);
    }

    /*
     * Looked-up ids are stored shifted by 128; -128 and -1 mark a failed lookup.
     */
    private void addPagesByLookup (final String keys, final int type) {
        // Each ';' key is looked up by name. An exception for one key is printed, and the
        // remaining keys are still processed.
        for (String key : keys.split (";")) {
            try {
                for (SizedNamedEntry entry : (Vector<SizedNamedEntry>) AppStart.getMode().getDatabase().findByName (key.trim(), type)) {
                    int id = ((Integer) entry.getFirst()).intValue();
                    // -128 and -1 mark a failed lookup. Any other id is stored as id + 128, so id
                    // 5 becomes 133, and duplicates are skipped.
                    if (id != -128 && id != -1) {
                        // For these three ids, the ids in AppSettings.typeIdsB are added as well,
                        // as given and without the shift.
                        if (id == 230
                                || id == 156
                                || id == 166) {
                            addPageIdArray (AppSettings.typeIdsB);
                        }
                        if (! pages.contains (id + 128)) {
                            pages.add (id + 128);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addPageIds (final List pages) {
        // The list must hold only Integers. toArray into an Integer[] throws ArrayStoreException
        // otherwise.
        addPageIdArray ((Integer[]) pages.toArray (new Integer[0]));
    }

    private void addPageIdArray (final Integer[] pages) {
        // Unboxing a null element throws NullPointerException. Ids already present are not added
        // again.
        for (int p : pages) {
            if (! this.pages.contains (p)) {
                this.pages.add (p);
            }
        }
    }

    /**
     * The helpers pass the type codes 0, 1 and 3 to findIndex unchanged.
     */
    private void addFieldDefault (final String publishers) {
        addFieldByLookup (publishers, 0);
    }

    private void addFieldSecondary (final String publishers) {
        addFieldByLookup (publishers, 1);
    }

    private void addFieldTertiary (final String publishers) {
        addFieldByLookup (publishers, 3);
    }

    private void addFieldByLookup (final String keys, final int type) {
        for (String key : keys.split (";")) {
            try {
                // One id per key, taken from the first element of the pair that findIndex returns.
                // Publisher ids are stored without the 128 shift.
                int id = ((Integer) AppStart.getMode().getDatabase().findIndex (key.trim(), type).getFirst()).intValue();
                if (id != -128
                        && id != -1
                        && ! this.publishers.contains (id)) {
                                this.publishers.add (id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addFieldIdArray (final Integer[] publishers) {
        for (int p : publishers) {
            if (! this.publishers.contains (p)) {
                this.publishers.add (p);
            }
        }
    }

    private void addYearRanges (final String identifiers) {
        for (String id : identifiers.split (";")) {
            if (id.trim().length() >= 4) {
                if (id.trim().equals ("1945 előtt")) {
                    years.add (1900);
                } else if (id.trim().equals ("---")) {
                    /* nothing to do here */
                } else if (id.trim().contains (" - ")) {
                    // The ends may come in either order, so "2005 - 2002" adds 2002, 2003, 2004
                    // and 2005. If either end does not parse, NumberFormatException leaves the
                    // method and the later entries are not read.
                    String[] range = id.split ("-");
                    int lower = Math.min (Integer.parseInt (range[0].trim()),
                            Integer.parseInt (range[1].trim()));
                    int upper = Math.max (Integer.parseInt (range[0].trim()),
                            Integer.parseInt (range[1].trim()));
                    while (lower <= upper) {
                        if (! years.contains (lower)) {
                            years.add (lower);
                        }
                        lower++;
                    }
                } else try { /* individual year identifier */
                    int year = Integer.parseInt (id.trim());
                    if (! years.contains (year)) {
                        years.add (year);
                    }
                } catch (Exception e) {}
            }
        }
    }

    private void addTypeByLookup (final String keys) {
        for (final String key : keys.split (";")) {
            try {
                // Looks the key up with type 0. The id is shifted by 128 like page ids, failed
                // lookups (-128 or -1) are dropped, and duplicates are skipped.
                int id = ((Integer) AppStart.getMode().getDatabase().findByStringIndex (key.trim(), 0).getFirst()).intValue();
                if (id != -128
                        && id != -1
                        && ! this.documentTypes.contains (id + 128)) {
                    this.documentTypes.add (id + 128);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addSourceByName (final String keys) {
        // Loads the option list once. Each key is then compared, ignoring case, with every
        // option's label, and the id of every match is added. Repeated matches are not
        // deduplicated.
        List list = AppStart.getMode().getDatabase().getListOptions (false);
        for (final String key : keys.split (";")) {
            String trimmedKey = key.trim();
            try {
                for (SizedNamedEntry entry : (List<SizedNamedEntry>) list) {
                    Pair pair = entry;
                    if (((String) pair.getSecond()).equalsIgnoreCase (trimmedKey)) {
                        sources.add (pair.getFirst());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when the last parseQuery kept no word but did drop stop words, for example "a
     * the". Otherwise it is true when the text or title slot, the document types, publishers,
     * years or sources hold anything. Pages and the excluded slots do not count.
     */
    public final boolean hasCriteria() {
        if (! empty && bareWords.toString().length() != 0) {
            return false;
        }
        if (((List) fieldTerms.get (1)).size() != 0
                || ((List) fieldTerms.get (0)).size() != 0
                || documentTypes.size() != 0
                || publishers.size() != 0
                || years.size() != 0
                || sources.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Joins the non-empty clauses with " AND " in a fixed order. Example: text term [law] in
     * PHRASE mode with wordSearch false, and years [2001], gives tx:("law") AND md:(2001*). The
     * excluded slots are not part of this string.
     */
    private String buildQueryString() {
        StringBuffer query = new StringBuffer();
        appendClause (query, buildPhraseClause());
        appendClause (query, buildPageClause());
        appendClause (query, buildPublisherClause());
        appendClause (query, buildYearClause());
        appendClause (query, buildTypeClause());
        appendClause (query, buildSourceClause());
        System.out.println ("Query: " + query.toString());
        return query.toString();
    }

    /**
     * Space-joined terms of the text and title slots, interned.
     */
    private String buildQueryKey() {
        StringBuffer query = new StringBuffer ();
        boolean first = true;
        for (int field = 0; field < 2; field++) {
            for (String term : (List<String>) fieldTerms.get (field)) {
                if (first) {
                    first = false;
                } else {
                    query.append (" ");
                }
                query.append (term);
            }
        }
        return query.toString().intern ();
    }

    private String buildPhraseClause() {
        return buildFieldClause (true);
    }

    private String buildWordClause() {
        return buildFieldClause (false);
    }

    /**
     * With and true, covers slots 0 and 1. Otherwise it covers slots 2 and 3, whose groups already
     * start with NOT, giving for example NOT tx:(...) AND NOT tl:(...). Empty slots are skipped.
     */
    private String buildFieldClause (final boolean and) {
        StringBuffer query = new StringBuffer();
        boolean first = true;
        for (int i = (and ? 0 : 2); i < (and ? 2 : 4); i++) {
            if (((List) fieldTerms.get (i)).size() > 0) {
                String group = buildFieldGroup (i);
                query.append (first ? group : (" AND " + group));
                first = false;
            }
        }
        return query.toString().intern ();
    }

    /**
     * The slot picks the field prefix and the mode picks the separator and quoting. Examples:
     * title WORDS [tax, court] gives tl:(tax OR court). Text PHRASE [tax_law, court] gives
     * tx:("tax law court"), one quoted phrase. DISTANCE2 closes with "~2 after the quote.
     */
    private String buildFieldGroup (final int field) {
        StringBuffer query = new StringBuffer ();
        if (((List) fieldTerms.get (field)).size() > 0) {
            String start = "", end = "";
            boolean first = true;
            switch (field) {
            case 0:
                boolean fullText = fieldModes.get (field) == MatchMode.PHRASE
                                || fieldModes.get (field) == MatchMode.ALLINPARA;
                // tw is used only for slot 0 in PHRASE or ALLINPARA mode while wordSearch is set.
                start = fullText && wordSearch ? "tw:(" : "tx:(";
                break;
            case 1:
                start = "tl:(";
                break;
            case 2:
                start = "NOT tx:(";
                break;
            case 3:
                start = "NOT tl:(";
                 break;
            }
            MatchMode mode = (MatchMode) fieldModes.get (field);
            String sep = null;
            switch (mode) {
            case PHRASE:
                sep = " ";
                start = start + "\"";
                end = "\"";
                break;
            case DISTANCE1:
                sep = " ";
                start = start + "\"";
                end = "\"~1";
                break;
            case DISTANCE2:
                sep = " ";
                start = start + "\"";
                end = "\"~2";
                break;
            case DISTANCE3:
                sep = " ";
                start = start + "\"";
                end = "\"~3";
                break;
            case DISTANCE4:
                sep = " ";
                start = start + "\"";
                end = "\"~4";
                break;
            case DISTANCE5:
                sep = " ";
                start = start + "\"";
                end = "\"~5";
                break;
            case ALLWORDS:
            case ALLINPARA:
                sep = " AND ";
                break;
            case WORDS:
                sep = " OR ";
                break;
            case PARAGRAPH:
            default:
                sep = " ";
                break;
            }
            for (String term : (List<String>) fieldTerms.get (field)) {
                if (first) {
                    first = false;
                } else {
                    start = start + sep;
                }
                // A joined phrase term gets its own quotes only in the modes that have no
                // enclosing quote, that is ALLWORDS, ALLINPARA and WORDS.
                if (term.contains ("_")) {
                    term = term.replace ("_", " ");
                    if (mode != MatchMode.PHRASE
                            && mode != MatchMode.PARAGRAPH
                            && ! mode.toString().startsWith ("DISTANCE")) {
                        term = "\"" + term + "\"";
                    }
                }
                start = start + term;
            }
            query.append (start + end + ")");
        }
        return query.toString().intern ();
    }

    /**
     * OR list of page ids, for example [133, 140] gives tp:(133 OR 140). It is empty when there
     * are no pages.
     */
    private String buildPageClause() {
        if (pages.size() <= 0) {
            return "";
        }

        String q = "tp:(";
        boolean first = true;
        for (int page : (List<Integer>) pages) {
            if (first) {
                first = false;
            } else {
                q = q + " OR ";
            }
            q = q + page;
        }
        return q + ")";
    }

    /**
     * OR list of publisher ids in the kb field. It is empty when there are none.
     */
    private String buildPublisherClause() {
        if (publishers.size() <= 0) {
            return "";
        }

        String q = "kb:(";
        boolean first = true;
        for (int publisherId : (List<Integer>)publishers) {
            if (first) {
                first = false;
            } else {
                q = q + " OR ";
            }
            q = q + publisherId;
        }
        return q + ")";
    }

    /**
     * Every year becomes a prefix match, for example 2001*. The 1900 marker expands to prefixes
     * covering 1800 to 1944, so [1900, 2001] gives md:(18* OR 190* … OR 1944* OR 2001*).
     */
    private String buildYearClause() {
        if (years.size() <= 0) {
            return "";
        }

        String q = "md:(";
        boolean first = true;
        for (int y : (List<Integer>)years) {
            if (first) {
                first = false;
            } else {
                q = q + " OR ";
            }
            if (y == 1900) {
                q = q + "18* OR 190* OR 191* OR 192* OR 193* OR 1940* OR 1941* OR 1942* OR 1943* OR 1944*";
            } else {
                q = q + y + "*";
            }
        }
        return q + ")";
    }

    /**
     * OR list of the shifted document type ids in the tr field.
     */
    private String buildTypeClause() {
        if (documentTypes.size() <= 0) {
            return "";
        }

        String q = "tr:(";
        boolean first = true;
        for (int docTypeId : (List<Integer>)documentTypes) {
            if (first) {
                first = false;
            } else {
                q = q + " OR ";
            }
            q = q + docTypeId;
        }
        return q + ")";
    }

    private String buildSourceClause() {
        if (sources.size() == 0) {
            return "";
        }
        // Source ids joined with " OR " inside su:( ).
        return "su:(" + AppUtils.joinObjects (sources.toArray(), " OR ") + ')';
    }

    /**
     * Writes, in order: the name prefixed with VERSION_2, the list flag, the eight field slots,
     * the selection count with its entries, and then only the field slots of each following query.
     * The stream constructor reads this same order. The buffer is returned even after a failure,
     * holding whatever was written.
     */
    private ByteArrayOutputStream serialize() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream (out);
        try {
            dos.writeUTF (VERSION_2 + name);
            dos.writeBoolean (isList);
            writeFields (dos);
            Map store;
            if (isList) {
                // A list query without stored selections derives them from the cached results:
                // node number to search dates, skipping null slots. The results must be set here,
                // or the exception is logged and the output stops after the fields.
                if (pageSelections == null) {
                    pageSelections = new HashMap(results.size());
                    for (Object object : results) {
                        SiteEntry result = (SiteEntry) object;
                        if (result != null) {
                            pageSelections.put (result.getNode().getNumber(), result.getSearchDates());
                        }
                    }
                }
                store = pageSelections;
            } else {
                // Non-list queries write a count of 0, which the reader still consumes.
                store = new HashMap();
            }
            dos.writeInt (store.size());
            for (Iterator it = store.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next ();
                dos.writeInt ((Integer) entry.getKey());
                List pageDates = (List) entry.getValue();
                // The date count is written as one byte, matching the reader.
                dos.writeByte (pageDates.size());
                for (Short date : (List<Short>) pageDates) {
                    dos.writeShort (date);
                }
            }
            // Chained queries carry no name, flag or selections. The reader rebuilds them as
            // non-list queries.
            for (SearchQuery query = next; query != null; query = query.next) {
                try {
                    query.writeFields (dos);
                } catch (IOException e) {
                    AppUtils.logError (e);
                    break;
                }
            }
        } catch (Exception e) {
            AppUtils.logError (e);
        } finally {
            // Closing flushes the data stream into the byte buffer.
            try { dos.close(); } catch (Exception e) {}
        }
        return out;
    }

    /**
     * Mirror of readFields. Each slot writes its count, then a mode name for slots 0 to 3, then
     * its items. Because the mode names are always written, the output matches the versioned read
     * path.
     */
    private void writeFields (final DataOutputStream dos) throws IOException {
        Object[] obj;
        for (int p = 0; p < 8; p++) {
            switch (p) {
            case 4:
                obj = publishers.toArray (new Integer[0]);
                break;
            case 5:
                obj = pages.toArray (new Integer[0]);
                break;
            case 6:
                obj = documentTypes.toArray (new Integer[0]);
                break;
            case 7:
                obj = years.toArray (new Integer[0]);
                break;
            default:
                obj = ((List) fieldTerms.get (p)).toArray();
            }
            dos.writeInt (obj.length);
            if (p < 4) {
                dos.writeUTF (fieldModes.get (p).toString());
            }
            for (int i = 0; i < obj.length; i++) {
                if (p < 4) {
                    dos.writeUTF (obj[i].toString());
                } else {
                    // The cast holds because the filter slots were copied into Integer arrays
                    // above.
                    dos.writeInt (((Integer[]) obj)[i]);
                }
            }
        }
    }

    @Override
    public final String toString() {
        return name;
    }

    /**
     * Suffix by state: list queries get the first label, non-list queries without a next get the
     * second, and non-list queries with a next get the third.
     */
    private String displayName() {
        return name + ((isList || next == null) ? ((isList) ?
                " (lista)" : " (feltétel)") : " (fejlesztés alatt)");
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Builds one clause per non-empty term slot. Slots 2 and 3 are added as prohibited and the
     * others as required. A PHRASE slot whose text holds * or ? is expanded against the index into
     * a PhrasePrefixQuery, with a plain parse as the fallback. The page, publisher, year and type
     * clauses are then added as required. Sources are not included.
     */
    public final BooleanQuery toLuceneQuery (IndexReader reader) throws ParseException {
        BooleanQuery queryPart1 = new BooleanQuery();
        StopWordAnalyzer analyzer = new StopWordAnalyzer();
        org.apache.lucene.search.Query query;
        String term;
        List mbTerms;
        for (int i = 0; i < 4; i++) {
            term = buildFieldGroup (i);
            mbTerms = ((List) fieldTerms.get(i));
            if (mbTerms.size() == 0) {
                continue;
            }
            boolean isPrefixQuery = true;
            boolean negate = i == 3 || i == 2;
            if (negate) {
                // The group reads "NOT tx:(...)"; the clause is added as prohibited itself, and a
                // prohibited pure-NOT query would exclude nothing.
                term = term.substring (4);
            }
            if (term.indexOf ("*") < 0 && term.indexOf("?") < 0) {
                isPrefixQuery = false;
            }
            if (fieldModes.get(i) == MatchMode.PHRASE && isPrefixQuery) {
                // Slots 1 and 3 expand against the title field, and the others against tx.
                if (i != 1 && i != 3) {
                    query = buildPhrasePrefixQuery (term, "tx", reader);
                } else {
                    query = buildPhrasePrefixQuery (term, "tl", reader);
                }
                if (query != null) {
                    queryPart1.add (query, ! negate, negate);
                } else {
                    query = QueryParser.parse (term, "", analyzer);
                    queryPart1.add (query, ! negate, negate);
                }
            } else {
                query = QueryParser.parse (term, "", analyzer);
                queryPart1.add (query, ! negate, negate);
            }
        }
        addClause (buildPageClause(), queryPart1, analyzer, true);
        addClause (buildPublisherClause(), queryPart1, analyzer, true);
        addClause (buildYearClause(), queryPart1, analyzer, true);
        addClause (buildTypeClause(), queryPart1, analyzer, true);
        return queryPart1;
    }

    /**
     * Null or empty text adds nothing. Otherwise the parsed clause is added as required, not
     * prohibited.
     */
    private static void addClause (final String text, final BooleanQuery query,
            final StopWordAnalyzer analyzer, final boolean and) throws ParseException {
        if (text == null || text.length() == 0) {
            return;
        }
        query.add (QueryParser.parse (text, "", analyzer), true, false);
    }

    /**
     * Takes the values between the parentheses, skipping a leading quote, and splits them on runs
     * of blanks. Example: tx:("tax la*") gives [tax, la*]. tl:(a b) gives [a, b]. Without a ')'
     * the values run to the end of the text.
     */
    private static Vector splitClauseValues (final String text) {
        int start = text.indexOf ("(\"");
        int end = text.indexOf ("\")");
        if (start == -1) {
            start = text.indexOf ("(");
        } else {
            start++;
        }
        if (end == -1) {
            end = text.indexOf (")");
            if (end == -1) {
                end = text.length();
            }
        }
        Vector vector = new Vector();
        vector.addAll (Arrays.asList (text.substring (start + 1, end).split ("[ ]+")));
        return vector;
    }

    /**
     * Words without wildcards become single terms. A wildcard word becomes a set of alternatives:
     * the word with its wildcards removed, plus the index terms that match it as a regex. Any
     * exception returns null, so the caller falls back to a plain parse.
     */
    private PhrasePrefixQuery buildPhrasePrefixQuery (final String text,
            final String field, final IndexReader reader) {
        Vector terms = splitClauseValues (text);
        PhrasePrefixQuery query = new PhrasePrefixQuery();
        try {
            for (int i = 0; i < terms.size(); i++) {
                int index;
                String term = (String) terms.get (i);
                index = term.indexOf ("*");
                int index2 = term.indexOf ("?");
                if (index == -1 && index2 == -1) {
                    query.add (new Term (field, term));
                } else {
                    // The enumeration starts at the first index term not less than the raw word,
                    // wildcard characters included.
                    TermEnum enumerator = reader.terms (new Term (field, term));
                    try {
                    Vector v = new Vector();
                    String prefix = "", suffix = "";
                    // The text before whichever wildcard comes first, plus ".*", bounds the scan.
                    // '*' becomes ".*" and '?' becomes ".?". Example "ab?c*": suffix "ab.*",
                    // prefix "abc", pattern "ab.?c.*".
                    if (index >= 0) {
                        if (index2 >= 0 && index < index2 || index2 < 0) {
                            suffix = term.substring(0, index) + ".*";
                        }
                        prefix = term.replaceAll ("\\*", "");
                        term = term.replaceAll ("\\*", ".*");
                    }
                    if (index2 >= 0) {
                        if (index >= 0 && index2 < index || index < 0) {
                            suffix = term.substring (0, index2) + ".*";
                        }
                        prefix = prefix.equals ("") ? term.replaceAll ("\\?", "")
                                : prefix.replaceAll ("\\?", "");
                        term = term.replaceAll ("\\?", ".?");
                    }

                    v.add (new Term (field, prefix));

                    // get the terms that match the wildcard search
                    while (enumerator.term().text().matches (suffix)) {
                        if (enumerator.term().text().matches (term)) {
                            v.add (enumerator.term());
                        }
                        if (! enumerator.next()) {
                            break;
                        }
                    }
                    query.add ((Term[]) v.toArray (new Term[0]));
                    } finally {
                        enumerator.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return query;
    }

    /**
     * Mode of the first non-empty slot from 0 to 3. PHRASE when every slot is empty.
     */
    private MatchMode firstNonEmptyMode() {
        for (int i = 0; i < 4; i++) {
            buildFieldGroup (i);
            if (((List) fieldTerms.get(i)).size() != 0) {
                return (MatchMode) fieldModes.get(i);
            }
        }
        return MatchMode.PHRASE;
    }

    /**
     * The query part is the positive term clause, and word mode is on when it starts with tw. The
     * title and text emptiness flags are set only when the first non-empty mode is PHRASE or
     * ALLINPARA. The filter joins the page, publisher, year, type, excluded-term and source
     * clauses with AND.
     */
    private ListDiffBuilder buildLuceneQuery() {
        ListDiffBuilder builder = new ListDiffBuilder();
        if (firstNonEmptyMode() == MatchMode.PHRASE
                || firstNonEmptyMode() == MatchMode.ALLINPARA) {
            builder.setTitleEmpty (buildFieldGroup(1).length() == 0);
            builder.setTextEmpty (buildFieldGroup(0).length() == 0);
        }
        builder.setQuery (buildFieldClause (true));
        StringBuffer buf = new StringBuffer();
        builder.setWordMode (builder.getQuery().startsWith ("tw"));
        appendClause (buf, buildPageClause());
        appendClause (buf, buildPublisherClause());
        appendClause (buf, buildYearClause());
        appendClause (buf, buildTypeClause());
        appendClause (buf, buildFieldClause (false));
        appendClause (buf, buildSourceClause());
        builder.setFilter (buf.toString());
        return builder;
    }

    /**
     * Empty clauses are skipped, and " AND " goes only between clauses.
     */
    private static void appendClause (final StringBuffer buf, final String clause) {
        if (clause.length() > 0) {
            buf.append ((buf.length() > 0) ? " AND " : "").append (clause);
        }
    }

    /**
     * True only for list queries whose results are cached. Calling getResults fills that cache.
     */
    public final boolean isPhraseSaved() {
        if (! isList || results == null) {
            return false;
        }
        return true;
    }

    /*
     * Builds the result list lazily from the stored page selections.
     */
    public final Vector getResults() {
        // Built once and cached. A query without selections gets an empty vector, and the saved
        // search date lists are reapplied to each fetched entry by node id.
        if (this.results == null) {
            this.results = new Vector();
            if (pageSelections != null) {
                // Fetches the stored node ids through filterVector and wraps them with the current
                // parser.
                this.results.addAll (SiteEntry.createEntries (parser,
                        AppStart.getMode().getDatabase().filterVector (new Vector (pageSelections.keySet()))));
                for (Object object : this.results) {
                    SiteEntry entry = (SiteEntry) object;
                    List searchDates = (List) pageSelections.get (entry.getNode().getNumber());
                    if (searchDates != null) {
                        entry.setSearchDates (searchDates);
                    }
                }
            }
        }
        return this.results;
    }

    /**
     * Linear search of getResults by node number. Returns null when no entry matches.
     */
    public final SiteEntry findResult (final int id) {
        try {
            if (false) {
                throw (ServerException) null;
            }
            for (Object result : getResults()) {
                SiteEntry entry = (SiteEntry) result;
                if (entry != null && entry.getNode().getNumber() == id) {
                    return entry;
                }
            }
        } catch (ServerException e) {
            AppUtils.logError (e);
        }
        return null;
    }

    /**
     * True when no query further down the chain is a list.
     */
    private boolean noParentSaved() {
        for (SearchQuery query = next; query != null; query = query.next) {
            if (query.isList) {
                return false;
            }
        }
        return true;
    }

    public final SearchPattern getParser() {
        return parser;
    }

    /*
     * HTML table rows describing this query, preceded by the queries it narrows.
     */
    private String describeHtml() {
        final StringBuilder sb = new StringBuilder ();
        if (isList) {
            sb.append ("<tr><td colspan='2' align='center'>Mentett keresés: ")
                    .append (name + ((isList || next == null) ? ((isList) ?
                            " (lista)" : " (feltétel)") : " (fejlesztés alatt)"))
                    .append ("</td><td></td></tr>");
        }

        final String publishersHtml = describePublishersHtml();
        final String yearsHtml = yearHtml();
        String typesHtml = (! documentTypes.isEmpty()) ? joinNames (AppStart.getMode().getDatabase().getVectorFrom0
                (0), documentTypes) : "";
        typesHtml = ! typesHtml.isEmpty() ? ("<tr><td>jogterület:</td><td>" + typesHtml + "</td></tr>") : "";
        final String prefixClause = buildPhraseClause().trim();
        String field = "";
        String term = "";
        MatchMode mode = null;
        // Reads the two-letter field and the bracketed text from the positive clause, then guesses
        // the mode from AND or OR. Example: tl:(tax AND court) gives field tl, mode ALLWORDS and
        // term "tax court". tx:("tax law") gives PHRASE and "tax law".
        if (prefixClause.length() > 3) {
            field = prefixClause.substring (0, 2);
            String text = prefixClause.charAt (4) == '"'
                    ? prefixClause.substring (5, prefixClause.length() - 2)
                    : prefixClause.substring (4, prefixClause.length() - 1);
            mode = (text.indexOf (" AND ") < 0
                    && text.indexOf (" and ") < 0
                    && text.indexOf (" OR ") < 0
                    && text.indexOf (" or ") < 0) ? MatchMode.PHRASE
                    : ((text.indexOf (" AND ") > 0 || text.indexOf (" and ") > 0)
                            ? MatchMode.ALLWORDS : MatchMode.WORDS);
            if (mode == MatchMode.ALLWORDS) {
                term = text.contains (" AND ") ? text.replaceAll (" AND ", " ")
                        : text.replaceAll (" and ", " ");
            }
            if (mode == MatchMode.WORDS) {
                term = text.contains (" OR ") ? text.replaceAll (" OR ", " ")
                        : text.replaceAll (" or ", " ");
            }
            if (term.isEmpty()) {
                term = text;
            }
        }
        String html = "";
        // A tw field matches neither heading, so only the term row is shown.
        if ("tx".equals (field)) {
            html += "<tr><td colspan='2'>Keresem az(oka)t a "
                     + "dokumentumo(ka)t, amely(ek) szöveg bármely részében</td><td></td></tr>";
        }
        if ("tl".equals (field)) {
            html += "<tr><td colspan='2'>Keresem az(oka)t a dokumentumo(ka)t, amely(ek) címében</td><td></td></tr>";
        }
        if (! term.isEmpty()) {
            String type = mode == MatchMode.PHRASE ? "szó/kifejezés"
                    : (mode == MatchMode.ALLWORDS ? "szavak mindegyike" : "szavak bármelyike");
            html += "<tr><td>" + type + ":</td><td>" + term + "</td></tr>";
        }
        html += yearsHtml;
        html += typesHtml;
        html += publishersHtml;

        if (next != null) {
            html = next.describeHtml()
                    + "<tr><td colspan='2'>Szűkítő keresés:</td><td></td></tr>" + html;
        } else {
            html = sb.append ("<tr><td colspan='2'>Kiinduló keresés:</td><td></td></tr>")
                .append (html).toString ();
        }
        return html;
    }

    /**
     * Same term rows as describeHtml, without filters or chain labels.
     */
    private String describeFieldHtml() {
        final String prefixClause = buildFieldClause (true).trim();
        String field = "";
        String term = "";
        MatchMode mode = null;
        if (prefixClause.length() > 3) {
            field = prefixClause.substring (0, 2);
            String text = prefixClause.charAt (4) == '"'
                    ? prefixClause.substring (5, prefixClause.length() - 2)
                    : prefixClause.substring (4, prefixClause.length() - 1);
            mode = (text.indexOf (" AND ") < 0
                    && text.indexOf (" and ") < 0
                    && text.indexOf (" OR ") < 0
                    && text.indexOf (" or ") < 0) ? MatchMode.PHRASE
                    : ((text.indexOf (" AND ") > 0 || text.indexOf (" and ") > 0)
                            ? MatchMode.ALLWORDS : MatchMode.WORDS);
            if (mode == MatchMode.ALLWORDS) {
                term = text.contains (" AND ") ? text.replaceAll (" AND ", " ")
                        : text.replaceAll (" and ", " ");
            }
            if (mode == MatchMode.WORDS) {
                term = text.contains (" OR ") ? text.replaceAll (" OR ", " ")
                        : text.replaceAll (" or ", " ");
            }
            if (term.isEmpty()) {
                term = text;
            }
        }
        String html = "";
        if ("tx".equals (field)) {
            html += "<tr><td colspan='2'>Keresem az(oka)t a "
                     + "dokumentumo(ka)t, amely(ek) szöveg bármely részében</td><td></td></tr>";
        }
        if ("tl".equals (field)) {
            html += "<tr><td colspan='2'>Keresem az(oka)t a dokumentumo(ka)t, amely(ek) címében</td><td></td></tr>";
        }
        if (! term.isEmpty()) {
            String type = mode == MatchMode.PHRASE ? "szó/kifejezés"
                    : (mode == MatchMode.ALLWORDS ? "szavak mindegyike" : "szavak bármelyike");
            html += "<tr><td>" + type + ":</td><td>" + term + "</td></tr>";
        }
        return html;
    }

    /**
     * Converts the shifted page ids into category rows. Each category flag is set when the pages
     * are a subset or superset of that category's codes. Publisher and type rows are added only
     * when exactly one main category matches and neither the forms flag nor the commentaries flag
     * is set. Without pages, a fixed row naming every category is shown.
     */
    private String describePublishersHtml() {
        String html = "";
        if (! pages.isEmpty()) {
            // The database group ids are shifted by 128 here so they can be compared with the
            // stored page ids.
            List primary = new ArrayList();
            for (SizedNamedEntry entry : (Vector<SizedNamedEntry>) AppStart.getMode().getDatabase().getWithAll (0)) {
                primary.add (((Integer) entry.getFirst()).intValue() + 128);
            }
            List secondary = new ArrayList();
            for (SizedNamedEntry entry : (Vector<SizedNamedEntry>) AppStart.getMode().getDatabase().getWithAll (1)) {
                secondary.add (((Integer) entry.getFirst()).intValue() + 128);
            }
            List composite = new ArrayList();
            for (SizedNamedEntry entry : (Vector<SizedNamedEntry>) AppStart.getMode().getDatabase().getAllOptions()) {
                composite.add (((Integer) entry.getFirst()).intValue() + 128);
            }
            List tertiary = new ArrayList();
            for (SizedNamedEntry entry : (Vector<SizedNamedEntry>) AppStart.getMode().getDatabase().getWithAll (3)) {
                tertiary.add (((Integer) entry.getFirst()).intValue() + 128);
            }

            boolean legislation = AppStart.getMode().getDatabase().getSortedCodes().containsAll (pages) || pages.containsAll (AppStart.getMode().getDatabase().getSortedCodes()) || primary.containsAll (pages);
            boolean decisions = AppStart.getMode().getDatabase().getSortedSecondCodes().containsAll (pages) || pages.containsAll (AppStart.getMode().getDatabase().getSortedSecondCodes()) || secondary.containsAll (pages);
            boolean articles = Arrays.asList (AppSettings.categoryIdsB).containsAll (pages) || pages.containsAll (Arrays.asList (AppSettings.categoryIdsB)) || composite.containsAll (pages);
            boolean forms = Arrays.asList (AppSettings.excludedTypeIds).containsAll (pages) || pages.containsAll (Arrays.asList (AppSettings.excludedTypeIds));
            boolean commentaries = Arrays.asList (AppSettings.fixedIdsA).containsAll (pages) || pages.containsAll (Arrays.asList (AppSettings.fixedIdsA));
            boolean taxAccounting = Arrays.asList (AppSettings.categoryIdsA).containsAll (pages) || pages.containsAll (Arrays.asList (AppSettings.categoryIdsA)) || tertiary.containsAll (pages);

            if ((legislation && !decisions && !articles && !taxAccounting)
                    || (!legislation && decisions && !articles && !taxAccounting)
                    || (!legislation && !decisions && articles && !taxAccounting)
                    || (!legislation && !decisions && !articles && taxAccounting)) {
                if (! forms && ! commentaries) {
                    String soc = "";
                    int kbId = 0;
                    if (! articles) {
                        // The publisher group is 0 for legislation, 3 for tax and accounting, and
                        // 1 for decisions.
                        kbId = legislation ? 0 : (taxAccounting ? 3 : 1);
                        soc = ! publishers.isEmpty() ? joinNames (AppStart.getMode().getDatabase()
                                .getVectorNotAll (kbId), publishers) : "";
                        soc = ! soc.isEmpty() ? ("<tr><td>kibocsátó:</td><td>" + soc + "</td></tr>") : "";
                        html += soc;
                    }
                    final List publisherGroups = articles ? AppStart.getMode().getDatabase().getVectorAny()
                            : AppStart.getMode().getDatabase().getVectorAll (kbId);
                    if (decisions) {
                        publisherGroups.clear();
                        for (Object object : AppStart.getMode().getDatabase().getVectorAll (kbId)) {
                            TaggedVector promPub = (TaggedVector) object;
                            for (Object entry : AppStart.getMode().getDatabase().getVectorByName (promPub.getLabel(), kbId)) {
                                publisherGroups.add (entry);
                            }
                        }
                    }
                    soc = joinNames (publisherGroups, pages);
                    soc = pages.containsAll (AppStart.getMode().getDatabase().getSortedCodes())
                            || pages.containsAll (AppStart.getMode().getDatabase().getSortedSecondCodes())
                            || pages.containsAll (Arrays.asList (AppSettings.categoryIdsB))
                            || pages.containsAll (Arrays.asList (AppSettings.categoryIdsA))
                                ? "bármelyik" : soc;
                    html += ! soc.isEmpty() ? ("<tr><td>típus:</td><td>" + soc + "</td></tr>") : "";
                }
            }
            html += describeDefaults (legislation, decisions, articles, forms, commentaries, taxAccounting);
        } else {
            html += "<tr><td>miben:</td><td> Joganyagok, Döntvények, Iratminták/Formanyomtatványok, Indokolások/Kommentárok és Szakcikkek </td></tr>";
        }
        return html;
    }

    /**
     * Keeps the groups whose items all appear in identifiers, then drops any group whose items
     * another kept group also contains. Labels are joined with ", " in reverse order. Example:
     * groups A{1,2}, B{1}, C{3} with identifiers {1,2} give "A". With two identical item sets,
     * only the later group is kept.
     */
    private static String joinNames (final List names, final List identifiers) {
        final Vector matching = new Vector();
        for (Object name : names) {
            TaggedVector entry = (TaggedVector) name;
            if (identifiers.containsAll (entry.getItems())) {
                matching.add (entry);
            }
        }
        final ListIterator it = matching.listIterator();
        while (it.hasNext()) {
            TaggedVector entry = (TaggedVector) it.next();
            final ListIterator iter = matching.listIterator();
            while (iter.hasNext()) {
                TaggedVector compare = (TaggedVector) iter.next();
                if (compare != entry && compare.getItems().containsAll (entry.getItems())) {
                    it.remove();
                    break;
                }
            }
        }
        String soc = "";
        // The outer iterator ends past the last element, so walking backwards visits the kept
        // groups from last to first.
        while (it.hasPrevious()) {
            if (! soc.isEmpty()) {
                soc += ", ";
            }
            soc += ((TaggedVector) it.previous()).getLabel();
        }
        return soc;
    }

    private static String describeDefaults (final boolean legislation, final boolean decisions,
            final boolean articles, final boolean forms, final boolean commentaries, final boolean taxAccounting) {
        String soc = "";
        soc = legislation ? "Joganyagok" : "";
        soc = decisions ? soc + (soc.isEmpty() ? "" : ", ") + "Döntvények" : soc;
        soc = articles ? soc + (soc.isEmpty() ? "" : ", ") + "Szakcikkek" : soc;
        soc = forms ? soc + (soc.isEmpty() ? "" : ", ") + "Iratminták/Formanyomtatványok" : soc;
        soc = commentaries ? soc + (soc.isEmpty() ? "" : ", ") + "Indokolások/Kommentárok" : soc;
        soc = taxAccounting ? soc + (soc.isEmpty() ? "" : ", ") + "Adó/számvitel" : soc;
        soc = soc.isEmpty() ? "Joganyagok, Döntvények, Iratminták/Formanyomtatványok, Kommentárok és Szakcikkek, Adó/számvitel dokumentumok" : soc;
        return "<tr><td>miben:</td><td>" + soc + "</td></tr>";
    }

    /**
     * Publisher row built from the groups of kbId. Empty when no publishers are set or no group is
     * fully covered.
     */
    private String publisherHtml (final Integer kbId) {
        String soc = "";
        if (! publishers.isEmpty()) {
            soc = joinNames (AppStart.getMode().getDatabase().getVectorNotAll (kbId.intValue()), publishers);
            if (soc.isEmpty()) {
                return "";
            }
            return "<tr><td>kibocsátó:</td><td>" + soc + "</td></tr>";
        }
        return "";
    }

    /**
     * Document-type row built from the groups that getVectorFrom0(0) returns, using the same
     * coverage rule as joinNames.
     */
    private String typeHtml() {
        String soc = "";
        if (! documentTypes.isEmpty()) {
            soc = joinNames (AppStart.getMode().getDatabase().getVectorFrom0 (0), documentTypes);
            if (soc.isEmpty()) {
                return "";
            }
            return "<tr><td>jogterület:</td><td>" + soc + "</td></tr>";
        }
        return "";
    }

    /**
     * Consecutive years collapse to a range, either ascending or descending: [2001, 2002, 2003]
     * gives "2001-2003" and [2003, 2002] gives "2003-2002". Otherwise the years are listed as
     * given, so [2001, 2003] gives "2001, 2003". The 1900 marker is shown as 1900.
     */
    private String yearHtml() {
        String soc = "";
        if (! years.isEmpty()) {
            boolean increasing = (Integer) years.get (0) < (Integer) years.get (years.size() - 1);
            int last = -1;
            boolean withoutGaps = true;
            for (Integer year : (List<Integer>) years) {
                if (last >= 0) {
                    withoutGaps &= increasing && last + 1 == year || ! increasing && last - 1 == year;
                }
                last = year;
                soc += (soc.isEmpty() ? "" : ", ") + year;
            }
            if (withoutGaps) {
                soc = years.size() > 1 ? (years.get (0)
                        + "-" + years.get (years.size() - 1)) : ("" + years.get(0));
            }
            if (soc.isEmpty()) {
                return "";
            }
            return "<tr><td>év:</td><td>" + soc + "</td></tr>";
        }
        return "";
    }
}
