/*
 * Reads the application's saved state from files in the directories given by AppStart.getPaths()
 * and hands each piece to a ClientHandler through its restore and apply calls. loadAll runs the
 * loaders in a fixed order, starting with view settings and ending with the export path, and each
 * loader is also public on its own. Binary files are read field by field with DataInputStream or a
 * RecordReader from DataStore, so the read order must match the stored layout exactly. Search hits
 * are rebuilt by readSearchQuery, which parses stored filter and term strings into chained
 * SearchQuery objects. Failures while reading a file are logged through AppUtils instead of being
 * thrown to the caller.
 */
package app.data;

import app.BinaryDataStore;
import app.config.DataStore;
import app.log.AppUtils;
import app.resources.AppState;
import auth.AuthType;
import auth.ProxyMode;
import auth.ProxySettings;
import app.search.MatchMode;
import app.search.SearchQuery;
import base.Document2;
import base.LinkType;

import search.RecordReader;

import enter.AppStart;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Application state loader.
 */
public final class StateLoader {
    private String lastKey;
    private String lastPath;
    private String lastValue;
    private String lastNote;
    private String lastTitle;
    private String lastUrl;
    private String lastName;
    private String lastText;
    private DataStore fileStore = new DataStore();
    /**
     * Receives every restored value; each loader calls it only after its file has been read far
     * enough to build that value.
     */
    private ClientHandler callback = null;

    /**
     * Class names accepted by the ObjectInputStream in loadSearchQueries; isSearchQueryClass also
     * admits arrays of these and arrays of primitives, and any other class in the stream fails the
     * read.
     */
    private static final List SEARCH_QUERY_CLASSES = Arrays.asList(new String[] {
            "java.util.Vector", "java.lang.Object", "java.lang.String",
            "java.lang.Number", "java.lang.Integer", "java.lang.Long",
            "java.lang.Short", "java.lang.Byte", "java.lang.Double",
            "java.lang.Float", "java.lang.Boolean", "java.lang.Character" });

    /**
     * This constructor creates instance of this class and stores reference to
     * the callback.
     *
     * @param handler the callback receiving the loaded data
     */
    public StateLoader(ClientHandler handler) {
        this.callback = handler;
    }

    /**
     * Loads all application data.
     */
    public final void loadAll() {
        //step 0 - (re)load view and settings
        loadViewSettings();

        // Each loader catches and logs its own read errors, so a missing or unreadable file only
        // skips that one piece of state.
        loadFavorites();
        loadNotes();
        loadSearchQueries();
        loadHistory();
        loadHits();
        loadProxySettings();

        File file_group = null;

        try {
            // Same steps as loadExportPath: with no file there is no restoreExportPath call, and
            // since this is the last step the early return skips nothing.
            file_group = new File(AppStart.getPaths().getPath(19)
                    + "exportp.ath");

            if (!file_group.exists()) {
                return;
            }

            String group = BinaryDataStore.readTextFile("exportp.ath");
            if (group != null) {
                callback.restoreExportPath(group);
            }

        } catch (Exception exception) {
            AppUtils.logError(exception);
        }
    }

    //step 1, (re)load view and settings
    /**
     * Loads view and settings.
     */
    public final void loadViewSettings() {
        FileInputStream inputStream = null;

        try {
            // A plain viewset.dat takes precedence; numbered variants accepted by ViewsetFilter
            // are considered only when it is absent.
            File file = new File(AppStart.getPaths().getPath(19)
                    + "viewset.dat");

            if (!file.exists()) {
                file = null;
            }

            if (file == null) {
                ViewsetFilter fileNameFilter = new ViewsetFilter(this);

                File[] files = new File(AppStart.getPaths().getPath(19)).listFiles(fileNameFilter);

                // picks the numbered viewset file with the greatest name
                for (File file2 : files) {
                    // compareTo is lexicographic, so "9viewset1.dat" wins over "10viewset1.dat"
                    // because '9' sorts after '1'.
                    if ((file == null) || (file2.getName().compareTo(file.getName()) > 0)) {
                        file = file2;
                    }
                }
            }

            if (file == null) {
                return;
            }

            inputStream = new FileInputStream(file);
            DataInputStream dataInputStream = new DataInputStream(inputStream);

            // Fields are read strictly in stored order; discarded reads such as this one move the
            // stream past unused values, and removing one would shift every later field.
            dataInputStream.readBoolean();
            boolean showReverseLawLinks = dataInputStream.readBoolean();
            boolean reverseLawDocuments = dataInputStream.readBoolean();

            dataInputStream.readBoolean();

            boolean showBhLinks = dataInputStream.readBoolean();
            boolean autoSave = dataInputStream.readBoolean();
            boolean showBhDocuments = dataInputStream.readBoolean();
            boolean viewHeader = dataInputStream.readBoolean();
            boolean viewToolbar = dataInputStream.readBoolean();
            boolean limitHistory = dataInputStream.readBoolean();
            boolean fullscreen = dataInputStream.readBoolean();
            boolean statusbar = dataInputStream.readBoolean();
            boolean indexBar = dataInputStream.readBoolean();

            // An int and a short are skipped here before the font size.
            dataInputStream.readInt();
            dataInputStream.readShort();

            short documentFontSize = dataInputStream.readShort();

            // Stored as a short where only the value 1 counts as true.
            boolean displayStatusBar = dataInputStream.readShort() == 1;
            String exportPath = dataInputStream.readUTF();
            String abPath = dataInputStream.readUTF();

            // The credentials flag follows the two strings; credentials are restored before the
            // settings, so they stay applied even if a later read fails.
            if (dataInputStream.readBoolean()) {
                Credentials setting = new Credentials(exportPath,
                        AppState.xorString(abPath));
                callback.restoreCredentials(setting);
            }

            boolean compactLayout = dataInputStream.readBoolean();
            dataInputStream.readBoolean();

            // Reverse law links are shown as icons only when both stored flags are false; either
            // flag gives DOCUMENT_TITLE.
            DisplayMode reverseLawDisplay = !showReverseLawLinks && !reverseLawDocuments
                    ? DisplayMode.ICON_ONLY
                    : DisplayMode.DOCUMENT_TITLE;

            // Same rule for reverse BH links: showBhDocuments or showBhLinks gives DOCUMENT_TITLE,
            // neither gives ICON_ONLY.
            DisplayMode reverseBhDisplay = showBhDocuments ? DisplayMode.DOCUMENT_TITLE
                    : (showBhLinks ? DisplayMode.DOCUMENT_TITLE
                            : DisplayMode.ICON_ONLY);

            Settings setting = new Settings();
            setting.setAutoSave(autoSave);
            // A true flag maps to limit value 2, false to 1.
            setting.setHistoryLimit((limitHistory ? 2 : 1));
            setting.setFullScreen(fullscreen);
            setting.setShowStatusBar(statusbar);
            setting.setShowGrid(indexBar);

            // General settings reach the callback before view settings; both calls pass true as
            // the second argument.
            callback.applySettings(setting, true);

            ViewSettings viewSetting = new ViewSettings();
            viewSetting.setCompact(compactLayout);
            viewSetting.setLoadImages(viewHeader);
            viewSetting.setLoadTables(viewToolbar);
            viewSetting.setShowNotes(displayStatusBar);
            viewSetting.setZoomIndex(documentFontSize);
            // Autosave off and the commentary tab on are set regardless of the file.
            viewSetting.setAutoSave(false);
            viewSetting.setDisplayMode(LinkType.REVERSE_LAW_LINK,
                    reverseLawDisplay);
            viewSetting.setDisplayMode(LinkType.REVERSE_BH_LINK,
                    reverseBhDisplay);
            viewSetting.setShowCommentaryTab(true);

            callback.applyViewSettings(viewSetting, true);

        } catch (Exception exception) {
            AppUtils.logError(exception);
        } finally {
            // closeStream releases the file even when a read fails midway through the layout.
            AppUtils.closeStream(inputStream);
        }
    }

    /**
     * Loads the export path.
     */
    public final void loadExportPath() {
        try {
            File file = new File(AppStart.getPaths().getPath(19)
                    + "exportp.ath");

            if (!file.exists()) {
                return;
            }

            // readTextFile gets only the file name, while the existence check above uses the full
            // path from getPath(19).
            String path = BinaryDataStore.readTextFile("exportp.ath");
            if (path != null) {
                callback.restoreExportPath(path);
            }

        } catch (Exception exception) {
            AppUtils.logError(exception);
        }
    }

    /**
     * Loads proxy settings.
     */
    public final void loadProxySettings() {
        FileInputStream inputStream = null;

        try {
            // Proxy data is looked up under getPath(9), unlike the other files, which use
            // getPath(19).
            File file = new File(AppStart.getPaths().getPath(9)
                    + "proxy.dat");

            if (!file.exists()) {
                return;
            }

            ProxySettings setting = new ProxySettings();
            inputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    inputStream);
            DataInputStream dataInputStream = new DataInputStream(
                    bufferedInputStream);
            // Only the stored string "http" selects USE_CUSTOM; any other value means DIRECT.
            setting.setMode("http".equals(dataInputStream.readUTF()) ? ProxyMode.USE_CUSTOM : ProxyMode.DIRECT);
            setting.setHost(dataInputStream.readUTF());
            // The port is stored as text; a non-numeric value throws NumberFormatException, which
            // is logged and leaves the proxy settings unrestored.
            setting.setPort(Integer.parseInt(dataInputStream.readUTF()));
            // The password string passes through AppState.xorString before it is set; the string
            // after it is read and discarded.
            setting.setPassword(AppState.xorString(dataInputStream.readUTF()));
            dataInputStream.readUTF();

            // A false flag here forces DIRECT even when the mode string was "http".
            if (!dataInputStream.readBoolean()) {
                setting.setMode(ProxyMode.DIRECT);
            }

            setting.setUserName(dataInputStream.readUTF());
            setting.setExceptions(dataInputStream.readUTF());

            // The two trailing flags each sit in their own try, so a file that ends before them
            // still restores the proxy with these fields left unset; if the first read hits the
            // end, the second fails as well and is ignored.
            try {
                setting.setAuthEnabled(dataInputStream.readBoolean());
            } catch (Exception exception) {
            }

            try {
                setting.setAuthType(dataInputStream.readBoolean() ? AuthType.BASIC
                        : AuthType.NONE);
            } catch (Exception exception) {
            }

            callback.restoreProxySettings(setting);

        } catch (Exception exception) {
            AppUtils.logError(exception);
        } finally {
            AppUtils.closeStream(inputStream);
        }
    }

    /**
     * Loads history records.
     */
    public final void loadHistory() {
        RecordReader inputStream = null;

        try {
            File file = new File(AppStart.getPaths().getPath(19)
                    + "his.dat");

            if (!file.exists()) {
                return;
            }

            Vector vector = new Vector();
            // openRecordReader takes the directory index and file name, so the File above serves
            // only the existence check.
            inputStream = DataStore.openRecordReader(19, "his.dat", false);
            int count = 0;

            try {
                // The leading int is the entry count; each entry is inserted at index 0, so the
                // vector holds them in reverse file order, for example stored 5, 7, 9 become [9,
                // 7, 5].
                for (count = inputStream.readInt(); count > 0; count--) {
                    vector.add(0, Integer.valueOf(inputStream.readInt()));
                }
            } catch (EOFException eof) {
                // stops at the end of the file
            }

            // A truncated file still restores the entries read before its end, and a file without
            // even the count restores an empty vector.
            callback.restoreHistory(vector);

        } catch (Exception exception) {
            AppUtils.logError(exception);
        } finally {
            AppUtils.closeStream(inputStream);
        }
    }

    /**
     * Loads HTML files.
     */
    public final void loadNotes() {
        BufferedInputStream inputStream = null;
        DataInputStream dataInputStream = null;

        // Names such as "12,34.txt" give restoreNote(12, 34, ...). The dot matches any
        // character and either number may be empty; names that do not yield two numbers fail in
        // Integer.valueOf and are logged.
        Pattern pattern = Pattern.compile("([0-9]*,[0-9]*).txt");
        Matcher matcher = null;

        File[] files = new File(AppStart.getPaths().getPath(19)).listFiles();

        // Each matching file is read in its own try, so a bad name or read error is logged and the
        // loop moves on to the next file.
        for (File f : files) {
            matcher = pattern.matcher(f.getName());

            if (matcher.matches()) {
                inputStream = null;

                try {
                    inputStream = new BufferedInputStream(new FileInputStream(f), 512 * 1024);

                    dataInputStream = new DataInputStream(inputStream);

                    // The buffer is sized from the file length, filled by one read call and then
                    // decoded as UTF-8.
                    byte bytes[] = new byte[(int) f.length()];

                    dataInputStream.read(bytes);

                    String firstNum = f.getName().substring(0, f.getName().indexOf(","));

                    firstNum = firstNum.replace(".txt", "");

                    String secondNum = f.getName().substring(f.getName().indexOf(",") + 1);

                    secondNum = secondNum.replace(".txt", "");

                    String text = new String(bytes, "UTF8");

                    // The last two arguments are always passed as null.
                    callback.restoreNote(Integer.valueOf(firstNum).intValue(), Integer.valueOf(secondNum).intValue(), text, null, null);

                    dataInputStream.close();

                } catch (Exception ex) {
                    AppUtils.logError(ex);
                } finally {
                    AppUtils.closeStream(inputStream);
                }
            }

        }

    }

    /**
     * Loads favorite links.
     */
    public final void loadFavorites() {
        RecordReader inputStream = null;
        FilterState codeElement = null;

        try {
            File file = new File(AppStart.getPaths().getPath(19)
                    + "favo.dat");

            if (!file.exists()) {
                return;
            }

            Vector v = new Vector();
            inputStream = DataStore.openRecordReader(19, "favo.dat", false);

            // A null from readQuad ends the loop; records keep their file order in the vector.
            while ((codeElement = inputStream.readQuad()) != null) {
                v.add(codeElement);
            }

            callback.restoreFavorites(v);

        } catch (Exception exception) {
            AppUtils.logError(exception);
        } finally {
            AppUtils.closeStream(inputStream);
        }
    }

    /**
     * Loads hits records.
     */
    public final void loadHits() {
        RecordReader inputStream = null;
        Vector queries = null;
        SearchQuery query = null;

        try {
            File file = new File(AppStart.getPaths().getPath(19)
                    + "hits.dat");

            if (!file.exists()) {
                return;
            }

            queries = new Vector();
            inputStream = DataStore.openRecordReader(19, "hits.dat", false);

            // readSearchQuery returns null only when the file ends right before a query name; an
            // end reached inside a query throws, which is logged and skips restoreHits entirely.
            while ((query = readSearchQuery(inputStream)) != null) {
                queries.add(query);
            }

            inputStream.close();

            callback.restoreHits(queries);

        } catch (Exception exception) {
            AppUtils.logError(exception);
        } finally {
            AppUtils.closeStream(inputStream);
        }
    }

    /**
     * Reads one stored query: a name, a count from readMedium, that many parts each holding a
     * filter string, a term string and two flags, then an int array of document numbers. The first
     * part fills the returned query itself; later parts are new SearchQuery objects linked through
     * setNext. Every field of a part is read before parsing, so a part that fails to parse is
     * skipped without misaligning the stream.
     */
    private static SearchQuery readSearchQuery(RecordReader reader) throws IOException {
        SearchQuery query = new SearchQuery();
        int partCount = 0;

        boolean phraseFlag = false;

        try {
            query.setName(reader.readUTF());
        } catch (EOFException eof) {
            // An end of file exactly at the name means no more queries.
            return null;
        }

        partCount = reader.readMedium();
        SearchQuery previous = query;

        for (int i = 0; i < partCount; i++) {
            SearchQuery current = (i == 0) ? query : new SearchQuery();

            String filterText = reader.readUTF();
            String termText = reader.readUTF();
            boolean exactPhrase = reader.readBoolean();

            phraseFlag = reader.readBoolean();

            String filter = filterText.trim();
            String key = "";
            int start = 0;
            // The filter is scanned one character at a time: COLON collects the key up to ':',
            // PARENTHESIS_END waits for ')' and applies the values, BOOL_OPERATION waits for an
            // AND or OR connector before the next key.
            ParseState parseState = ParseState.COLON;
            int pos = 0;
            String operand = null;

            for (pos = 0; pos < filter.length(); pos++) {
                switch (parseState) {
                    case COLON:
                        if (':' == filter.charAt(pos)) {
                            key = filter.substring(start, pos).trim();
                            start = pos + 1;
                            parseState = ParseState.PARENTHESIS_END;
                        }
                        break;
                    case PARENTHESIS_END:
                        if (')' == filter.charAt(pos)) {
                            // start + 1 skips the one character after the colon, such as the '('
                            // in "tp:(1 OR 2*)", so the key "tp" gets the values "1 OR 2*".
                            String values = filter.substring(start + 1, pos).trim();

                            start = pos;
                            parseState = ParseState.BOOL_OPERATION;

                            // Keys tp, kb, md and tr give integer lists; NOT tl and NOT tx pass
                            // the text to parseQuery with fields 3 and 2. Any other key is
                            // ignored, but the state still advances.
                            if ("tp".equals(key)) {
                                current.setPages(parseIntList(values, "( OR )"));
                            } else if ("kb".equals(key)) {
                                current.setPublishers(parseIntList(values, "( OR )"));
                            } else if ("md".equals(key)) {
                                current.setYears(parseIntList(values, "( OR )"));
                            } else if ("tr".equals(key)) {
                                current.setDocumentTypes(parseIntList(values, "( OR )"));
                            } else if ("NOT tl".equals(key)) {
                                current.parseQuery(values, 3, MatchMode.WORDS);
                            } else if ("NOT tx".equals(key)) {
                                current.parseQuery(values, 2, MatchMode.WORDS);
                            }
                        }
                        break;
                    case BOOL_OPERATION:
                        // Once at least four characters follow the ')', the text between them is
                        // compared with the connector; in "tp:(1 OR 2*) AND kb:(3)" " AND "
                        // matches when pos reaches the 'k', and start is set to that 'k' so the
                        // next key reads "kb".
                        if (pos - start >= 4) {
                            String operator = filter.substring(start + 1, pos);

                            if ((" AND ".equals(operator)) || (" and ".equals(operator))
                                    || (" OR ".equals(operator)) || (" or ".equals(operator))) {
                                start = pos;
                                parseState = ParseState.COLON;
                            }
                        }
                        break;
                }
            }

            // A non-empty filter must end in BOOL_OPERATION, meaning its last key group closed;
            // otherwise the error is logged and the term is neither parsed nor the part linked
            // into the chain.
            if ((parseState != ParseState.BOOL_OPERATION)
                    && (filter.length() > 0)) {
                AppUtils.logInfo(new StringBuilder().append("ERROR: ")
                        .append("Search ended in search for ")
                        .append(parseState).append(", parsing error of query='")
                        .append(filterText).append("'").toString());
            } else {
                termText = termText.trim();

                // Terms longer than three characters keep their first two as a field prefix; if
                // the fourth is '(' four leading and two trailing characters are cut, otherwise
                // three and one. Example: "tx:(a b))" gives "a b" and "tx:abc)" gives "abc".
                if (termText.length() > 3) {
                    String prefix = termText.substring(0, 2);

                    if ('(' == termText.charAt(3)) {
                        termText = termText.substring(4, termText.length() - 2);
                    } else {
                        termText = termText.substring(3, termText.length() - 1);
                    }

                    // A quoted term longer than two characters, or either stored phrase flag,
                    // selects PHRASE; otherwise " AND " or " and " after the first character
                    // selects ALLWORDS, and anything else stays WORDS.
                    MatchMode searchMode = MatchMode.WORDS;

                    if (((termText.length() > 2) && ('"' == termText.charAt(0)) && ('"' == termText.charAt(termText.length() - 1)))
                            || (phraseFlag) || (exactPhrase)) {
                        searchMode = MatchMode.PHRASE;
                    } else if ((termText.indexOf(" AND ") > 0)
                            || (termText.indexOf(" and ") > 0)) {
                        searchMode = MatchMode.ALLWORDS;
                    }

                    // Quotes are stripped only after the mode is chosen, because the mode test
                    // looks for them.
                    if (((termText.length() > 2) && ('"' == termText.charAt(0)) && ('"' == termText.charAt(termText.length() - 1)))) {
                        termText = termText.substring(1, termText.length() - 1);
                    }

                    // Connector words are replaced by spaces, so "a AND b" becomes "a b"; PHRASE
                    // text keeps its connectors.
                    if (searchMode == MatchMode.ALLWORDS) {
                        termText = termText.replaceAll("( AND )", " ");
                        termText = termText.replaceAll("( and )", " ");
                    } else if (searchMode == MatchMode.WORDS) {
                        termText = termText.replaceAll("( OR )", " ");
                        termText = termText.replaceAll("( or )", " ");
                    }

                    // Prefix tl parses into field 1 and tx into field 0; with any other prefix the
                    // term goes unused, but the part is still linked.
                    if ("tl".equals(prefix)) {
                        current.parseQuery(termText, 1,
                                searchMode);
                    } else if ("tx".equals(prefix)) {
                        current.parseQuery(termText, 0,
                                searchMode);
                    }
                }

                // Part 0 is the returned query, so only later parts are linked; previous moves
                // forward only for parts that parsed.
                if (i != 0) {
                    previous.setNext(current);
                }

                previous = current;
            }
        }

        // The trailing int array holds document numbers; each becomes a Document2 carrying only
        // its number, and setList records whether any were stored.
        int[] numbers = (int[]) reader.readArray(Integer.TYPE);
        Vector v = new Vector();

        if (numbers != null) {
            for (int i = 0; i < numbers.length; i++) {
                Document2 document2 = new Document2();
                document2.setNumber(numbers[i]);
                v.add(document2);
            }

        }

        if (v.size() != 0) {
            query.loadResults(v);
        }

        query.setList(v.size() != 0);

        return query;
    }

    /**
     * Splits text with separator as a regular expression and converts each piece to an Integer,
     * dropping one trailing '*': "1 OR 2*" with "( OR )" gives [1, 2]. A null text gives an empty
     * list, but an empty or non-numeric piece throws NumberFormatException, which ends the whole
     * hits load.
     */
    private static List parseIntList(String text, String separator) {
        if (text != null) {
            ArrayList arrayList = new ArrayList();
            String[] parts = text.split(separator);

            if (parts != null) {
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i] != null) {
                        arrayList.add((parts[i].length() > 0)
                                && ('*' == parts[i].charAt(parts[i].length() - 1)) ? new Integer(parts[i].substring(0, parts[i].length() - 1)) : new Integer(parts[i]));
                    }
                }
            }

            return arrayList;
        }

        return new ArrayList();
    }

    /**
     * Loads search queries element.
     */
    public final void loadSearchQueries() {
    ObjectInputStream objectInputStream;
    FileInputStream inputStream = null;
    Vector listVector;
        try {
            File file = new File(AppStart.getPaths().getPath(19)
                    + "kereso.dat");

            if (!file.exists()) {
                return;
            }

            inputStream = new FileInputStream(file);
            // resolveClass is overridden so that each class named in the stream is checked against
            // SEARCH_QUERY_CLASSES before it is loaded; any other class aborts the read with
            // InvalidClassException, which is logged.
            objectInputStream = new ObjectInputStream(inputStream) {
                @Override
                protected Class resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isSearchQueryClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(),
                                "Unexpected class in search query data");
                    }
                    return super.resolveClass(desc);
                }
            };


                listVector = (Vector) objectInputStream.readObject();

            // Only odd positions 1 to 9 are used: each must hold an Object[] and is restored under
            // the preceding even index, so element 3 fills slot 2. Even positions and positions
            // past 9 are ignored, and an element of another type throws and stops the remaining
            // slots.
            for (int i = 0; i < listVector.size(); i++) {
                switch (i) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 9:
                        callback.restoreKeywords(i - 1,
                                StateLoader.toStringArray((Object[]) listVector.elementAt(i)));

                        break;
                }
            }
        } catch (Exception exception) {
            AppUtils.logError(exception);
        } finally {
            AppUtils.closeStream(inputStream);
        }
    }

    /**
     * Strips leading '[' from array names; an object array must wrap its element as "L...;" and is
     * checked by element name, so "[[Ljava.lang.String;" resolves to java.lang.String, while a
     * one-letter remainder such as that of "[I" is a primitive array and passes. Names without '['
     * are checked as they are.
     */
    private static boolean isSearchQueryClass(String name) {
        String element = name;
        while (element.startsWith("[")) {
            element = element.substring(1);
        }
        if (element.length() != name.length()) {
            if (element.startsWith("L") && element.endsWith(";")) {
                element = element.substring(1, element.length() - 1);
            } else {
                return element.length() == 1;
            }
        }
        return SEARCH_QUERY_CLASSES.contains(element);
    }

    /**
     * Turns each non-null element into its toString text and drops nulls; a null array gives an
     * empty array.
     */
    private static String[] toStringArray(Object[] values) {
        if (values != null) {
            ArrayList arrayList = new ArrayList();

            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    arrayList.add(values[i].toString());
                }
            }

            return (String[]) arrayList.toArray(new String[0]);
        }

        return new String[0];
    }
}
