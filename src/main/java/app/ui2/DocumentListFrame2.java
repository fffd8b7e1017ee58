/*
 * Shows a search result in an internal desktop window and renders one page of it at a time as HTML
 * from a template. The result documents are held in an array whose unloaded slots are null. For
 * the current page, buildPageHtml fills the missing slots through fetchDocuments, which also
 * merges the hit rules, notes and excluded ids returned with each batch and records group headers
 * by position. Each row links to its document and, while the details toggle is on, lists its hit
 * rules with validity labels and highlighted text. The frame is created only through show or
 * openSaved, and saveList packs the same state into a WordList that openSaved can reopen.
 */
package app.ui2;

import app.config.DataSource;
import app.log.AppUtils;
import app.log.SizedNamedEntry;
import app.resources.AppState;
import app.resources.UiResources;
import app.search.SearchPattern;
import app.search.SiteEntry;
import app.search.WordList;
import app.highlight.SearchHighlighter;
import app.widget.ComboBoxTools;
import base.Document2;
import base.Link2;
import codec.DateFormatter;
import enter.AppStart;
import hu.fenritix.DocCategory;
import hu.fenritix.DocType;
import hu.fenritix.DocTypeFlag;
import hu.fenritix.IssuerIndex;
import hu.fenritix.JumpYears;
import hu.fenritix.RefKind;
import jComponents.FrameDesktop;
import jComponents.SearchResultList;
import jComponents.ToolTipButton;
import jComponents.ToolTipToggleButton;
import briteNor.SearchSaveDialog;
import app.access.ProductRegistry;
import search.BaseRecord;
import search.DocumentHits;
import search.Rule;
import search.SearchExpression;
import search.SearchFlags;
import search.SearchQuery2;
import search.SearchQuery3;
import search.ServerException;
import search.SortType;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Results frame whose state (documents, header positions, hit and note maps, query) is set in the
 * constructor and then filled in page by page as pages are rendered.
 */
public final class DocumentListFrame2 extends PagedSearchFrame {

    /**
     * Template whose -*NAME*- placeholders buildPageHtml replaces.
     */
    private static final String TEMPLATE_PATH = "DocumentListBase.html";

    /**
     * Page sizes offered when the query returns line results, which carry per-document hit rules.
     */
    private final DefaultComboBoxModel pageSizeModel2 = new DefaultComboBoxModel(new String[]{"25", "50", "100", "200"});

    /**
     * Page sizes offered when the query does not return line results; this list goes up to 1000.
     */
    private final DefaultComboBoxModel largePageSizeModel = new DefaultComboBoxModel(new String[]{"25", "50", "100", "500", "1000"});

    /**
     * Added to the toolbar only for a result that has not been saved yet.
     */
    private JButton saveButton = new ToolTipButton(new ComboBoxTools("btnSave.png"));

    /**
     * Gets a tooltip, a cleared border and a listener, but buildToolbar does not add it to the
     * toolbar.
     */
    private JButton narrowButton = new ToolTipButton(new ComboBoxTools("bt303.png"));

    /**
     * While selected, buildPageHtml puts the query description table into the -*QUERY*-
     * placeholder.
     */
    private JToggleButton showFiltersButton = new ToolTipToggleButton(new ComboBoxTools("btnShowFilters.png"));

    /**
     * Starts selected; while selected, buildPageHtml lists the hit rules under each document.
     */
    private JToggleButton showDetailsButton = new ToolTipToggleButton(new ComboBoxTools("btnShowDetails.png"));

    /**
     * Keyed lookups that SearchResultList.collectTerms turns into the title terms to highlight for
     * the current group.
     */
    Map titleHighlights = new HashMap();

    /**
     * Keyed lookups used the same way for the terms highlighted in hit text.
     */
    Map textHighlights = new HashMap();

    /**
     * Passed through unchanged to a saved WordList.
     */
    Map extraInfo = new HashMap();

    /**
     * One slot per result, indexed from zero; null means not loaded yet. fetchDocuments fills the
     * slots in place.
     */
    Document2[] documents;

    /**
     * Document id (Integer) to DocumentHits. It grows as fetchDocuments merges each batch's
     * arrays.
     */
    private Map hitsByDocument = new HashMap();

    /**
     * Document id (Integer) to a List of highlight patterns, which openDocument hands to the
     * opened frame.
     */
    Map notesByDocument = new HashMap();

    /**
     * Group headers keyed by the one-based position of the first document under them. The map may
     * be null, and groupAt and buildPageHtml allow for that.
     */
    HashMap documentsByPosition;

    /**
     * Filter state that is only passed on to a saved WordList.
     */
    Map filterMap;

    /**
     * The frame's own query copy. fetchDocuments changes its hit window on every batch it
     * requests.
     */
    SearchQuery3 query;

    /**
     * Table rows built once by buildQueryDescription; an empty string if building them failed.
     */
    private String queryHtml;

    Collection selectedFilters;

    /**
     * Grows with the flag values of every fetched batch, so it must not be null while pages still
     * need fetching.
     */
    Collection excludedIds;

    /**
     * Set last in the constructor; updateUI checks it.
     */
    private boolean initialized4 = false;

    private static final int MAX_ROWS = 5000;

    /**
     * Two-cell row: the label followed by a colon, then the value.
     */
    private static final String ROW_FORMAT = "<tr><td>%s:</td><td>%s</td></tr>";

    /**
     * Opens a one-row table that draws a short rule, then the group header title, then a rule to
     * the right edge; ITEM_TABLE_END closes it.
     */
    private static final String ITEM_TABLE_START = "<table class='Item' style='width:100%;background-color:#FFFFFF;';><tr><td style='width:50px;'><div style='width:50px;'><hr /></div></td><td style='width:1px; padding: 0px 10px; white-space: nowrap;'>";

    private static final String ITEM_TABLE_END = "</td><td><hr /></td></tr></table>";

    /**
     * The query handed in is sorted by title and prepared before use. The title says whether the
     * search covered the subscribed products or the whole database, plus a suffix for saved
     * results. Each non-null map is deep-copied so that merging new batches does not touch the
     * caller's maps. A null map keeps the field's empty default, or leaves filterMap null.
     */
    private DocumentListFrame2(SearchQuery3 query, Document2[] documents,
            HashMap documentsByPosition, Map hits, Map notes, Map titleHighlights, Map textHighlights, Map extraInfo, String savedName, int resultTotal,
            boolean saved, Collection selectedFilters, Map filters, Collection excludedIds) {
        super(TEMPLATE_PATH, true);
        this.query = query;
        this.query.setSortType(SortType.TITLE);
        this.query.initIds();
        this.query.prepare();
        this.title = "Keresési találatok "
                + ((this.query.getProducts() != null && !this.query.getProducts().isEmpty()) ? "az előfizetett kiadványokban" : "a teljes adatbázisban");
        if (saved) {
            this.title += " - korábban elmentett keresési eredmények";
        }
        buildToolbar(saved);
        this.documents = documents;
        this.documentsByPosition = documentsByPosition;
        this.resultCount = resultTotal;
        if (hits != null) {
            this.hitsByDocument = AppUtils.deepCopyMap(hits);
        }
        if (notes != null) {
            this.notesByDocument = AppUtils.deepCopyMap(notes);
        }
        if (titleHighlights != null) {
            this.titleHighlights = AppUtils.deepCopyMap(titleHighlights);
        }
        if (textHighlights != null) {
            this.textHighlights = AppUtils.deepCopyMap(textHighlights);
        }
        if (extraInfo != null) {
            this.extraInfo = AppUtils.deepCopyMap(extraInfo);
        }
        if (filters != null) {
            this.filterMap = AppUtils.deepCopyMap(filters);
        }
        // Line-result queries get the smaller size list, because their pages also render hit
        // rules.
        this.pageSizeCombo.setModel(this.query.isLineResults() ? this.pageSizeModel2 : this.largePageSizeModel);
        // Needs this.query already prepared, because it reads the query's expressions and filter
        // collections.
        buildQueryDescription(savedName);
        this.selectedFilters = selectedFilters;
        this.filterMap = filters;
        this.initialized4 = true;
        this.excludedIds = excludedIds;
    }

    /**
     * Builds the HTML rows of the query description. It starts with the rows of the initial
     * search: title and text terms, each with its match type, then the title and text exclusions,
     * then one row per non-empty filter collection. Rows of the narrowing search follow if the
     * query has filters. Any exception is logged and leaves queryHtml empty, so the frame still
     * renders.
     */
    private void buildQueryDescription(String savedName) {
        try {
            StringBuilder queryText = new StringBuilder();

            String SEPARATOR = "; ";
            SearchExpression title = this.query.getTitleExpression();
            SearchExpression text = this.query.getExpression();
            SearchExpression titleNot = this.query.getTitleNegation();
            SearchExpression textNot = this.query.getNegation();
            queryText.append("<tr align=\"center\"><td colspan='2'>" + "Kiinduló keresés" + "</td><td></td></tr>");

            if (title != null) {
                queryText.append(String.format(ROW_FORMAT, "címben keresett", title.getSearchString() + " (" + SearchMatchType.fromSearchType(title.getSearchType(), title.isInParagraph()) + ")"));
            }
            if (text != null) {
                queryText.append(String.format(ROW_FORMAT, "szövegben keresett", text.getSearchString() + " (" + SearchMatchType.fromSearchType(text.getSearchType(), text.isInParagraph()) + ")"));
            }
            if (titleNot != null) {
                queryText.append(String.format(ROW_FORMAT, "címben kizárt", titleNot.getSearchString() + " (" + SearchMatchType.fromSearchType(titleNot.getSearchType(), titleNot.isInParagraph()) + ")"));
            }
            if (textNot != null) {
                queryText.append(String.format(ROW_FORMAT, "szövegben kizárt", textNot.getSearchString() + " (" + SearchMatchType.fromSearchType(textNot.getSearchType(), textNot.isInParagraph()) + ")"));
            }

            // Each collection holds ids. buildFilterRow turns the ids into display names, using
            // the matching option list from the database or the index classes.
            Collection docType = this.query.getTypes();
            Collection years = this.query.getYears();
            Collection juridArea = this.query.getFields();
            Collection issuerType = this.query.getIssuers();
            Collection registerYears = this.query.getCaseYears();
            Collection categoryType = this.query.getCategories();
            Collection college = this.query.getColleges();
            Collection subjectIds = this.query.getTagSyms();
            Collection numbers = this.query.getNums();
            if (years != null && !years.isEmpty()) {
                queryText.append(buildFilterRow(JumpYears.getJumpYears(RefKind.LAW, RefKind.CASE), years, "év", SEPARATOR));
            }
            if (numbers != null && !numbers.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                // the number 0 stands for "everything else"
                String zeroStr = String.valueOf(0);
                // Numbers are shown as they are, except the key "0", which is given the fixed
                // label.
                for (Object key : numbers) {
                    if (zeroStr.equals(key.toString())) {
                        SearchQuery2.appendSeparated(sb, "- minden más -", SEPARATOR);
                    } else {
                        SearchQuery2.appendSeparated(sb, key.toString(), SEPARATOR);
                    }
                }
                queryText.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "szám", sb.toString()));
            }
            if (juridArea != null && !juridArea.isEmpty()) {
                queryText.append(buildFilterRow(AppStart.getMode().getDatabase().getOptions(true), juridArea, "jogterület", SEPARATOR));
            }
            if (issuerType != null && !issuerType.isEmpty()) {
                queryText.append(buildFilterRow(IssuerIndex.getIssuers(DocTypeFlag.GENERAL), issuerType, "kibocsátó", SEPARATOR));
            }
            if (registerYears != null && !registerYears.isEmpty()) {
                queryText.append(buildFilterRow(JumpYears.getJumpYears(RefKind.REGNUM), registerYears, "iktatás éve", SEPARATOR));
            }
            if (categoryType != null && !categoryType.isEmpty()) {
                queryText.append(buildFilterRow(DocCategory.getEntries(), categoryType, "kategória", SEPARATOR));
            }
            if (college != null && !college.isEmpty()) {
                queryText.append(buildFilterRow(AppStart.getMode().getDatabase().getListOptions(true), college, "ügyszak/kollégium", SEPARATOR));
            }
            if (subjectIds != null && !subjectIds.isEmpty()) {
                queryText.append(buildFilterRow(AppStart.getMode().getDatabase().getSubjects(true), subjectIds, "tárgyszó", SEPARATOR));
            }
            // Each type key is a Number that is matched against the short id arrays of the general
            // document types. The name of the first type whose array contains it is listed, and
            // keys that match no type add nothing.
            if (docType != null && !docType.isEmpty()) {
                StringBuilder docTypeList = new StringBuilder();
                for (Object key : docType) {
                    for (DocType doc : (List<DocType>) DocType.getDocTypes(DocTypeFlag.GENERAL)) {
                        if (containsShort(doc.getIds(), (Number) key)) {
                            SearchQuery2.appendSeparated(docTypeList, doc.getName(), SEPARATOR);
                            break;
                        }
                    }
                }
                queryText.append(String.format("<tr><td>%s:</td><td>%s</td></tr>", "típus", docTypeList.toString()));
            }
            List titles;
            // The query's filters are the narrowing searches; they get their own section below a
            // separate header row.
            if (!(titles = this.query.getFilters()).isEmpty()) {
                queryText.append("<tr align=\"center\"><td colspan='2'>" + "Szűkítő keresés" + "</td><td></td></tr>");
                StringBuilder textIn = new StringBuilder();
                StringBuilder textOut = new StringBuilder();
                StringBuilder titleIn = new StringBuilder();
                StringBuilder titleOut = new StringBuilder();
                for (Iterator it = titles.iterator(); it.hasNext();) {
                    SearchExpression item;
                    String term;
                    // Expressions with an empty search string are skipped.
                    if (!AppUtils.isEmptyString(term = (item = (SearchExpression) it.next()).getSearchString())) {
                        String termSearchType = SearchMatchType.fromSearchType(item.getSearchType(), item.isInParagraph()).toString();

                        // The text check comes first and ends with continue, so an expression
                        // marked for both text and title is listed only under text.
                        if (item.isSearchInText()) {
                            if (item.isNegation()) {
                                SearchFlags.appendSeparated(textOut, term + " (" + termSearchType + ")", SEPARATOR);
                            } else {
                                SearchFlags.appendSeparated(textIn, term + " (" + termSearchType + ")", SEPARATOR);
                            }
                            continue;
                        }

                        if (item.isSearchInTitle()) {
                            if (item.isNegation()) {
                                SearchFlags.appendSeparated(titleOut, term + " (" + termSearchType + ")", SEPARATOR);
                            } else {
                                SearchFlags.appendSeparated(titleIn, term + " (" + termSearchType + ")", SEPARATOR);
                            }
                        }
                    }
                }
                // The narrowing rows are emitted in a fixed order: title matches, text matches,
                // title exclusions, text exclusions. A row appears only if its builder received at
                // least one term.
                if (titleIn.length() > 0) {
                    queryText.append(String.format(ROW_FORMAT, "címben keresett", titleIn.toString()));
                }
                if (textIn.length() > 0) {
                    queryText.append(String.format(ROW_FORMAT, "szövegben keresett", textIn.toString()));
                }
                if (titleOut.length() > 0) {
                    queryText.append(String.format(ROW_FORMAT, "címben kizárt", titleOut.toString()));
                }
                if (textOut.length() > 0) {
                    queryText.append(String.format(ROW_FORMAT, "szövegben kizárt", textOut.toString()));
                }
            }
            // A saved result gets an extra first row with its name, above the initial search rows.
            if (!AppUtils.isEmptyString(savedName)) {
                this.queryHtml = "<tr><td colspan='2' align='center'>" + "Mentett keresés" + ": " + savedName + "</td><td></td></tr>" + queryText.toString();
            } else {
                this.queryHtml = queryText.toString();
            }
        } catch (Exception ex) {
            AppUtils.logError(ex);
            this.queryHtml = "";
        }
    }

    /**
     * Compares against n.shortValue(), so a key outside the short range is narrowed first. For
     * example, 65537 narrows to 1 and matches an id of 1.
     */
    private static boolean containsShort(short[] a, Number n) {
        for (short b : a) {
            if (b == n.shortValue()) {
                return true;
            }
        }
        return false;
    }

    // Builds one table row listing the names of the entries whose ids are in the given collection.
    private static String buildFilterRow(List entries, Collection ids, String name, String separator) {
        // Ids are listed in the collection's order. Each takes the name of the first entry whose
        // key has the same int value, and an id with no entry adds nothing. The row is returned
        // even when no id matched, with an empty value cell.
        StringBuilder sb = new StringBuilder();
        for (Object id : ids) {
            for (SizedNamedEntry entry : (List<SizedNamedEntry>) entries) {
                if (((Number) entry.getKey()).intValue() == ((Number) id).intValue()) {
                    SearchQuery2.appendSeparated(sb, (String) entry.getName(), separator);
                    break;
                }
            }
        }
        return String.format(ROW_FORMAT, name, sb.toString());
    }

    /**
     * Opens a new, unsaved result window; no saved name is shown.
     */
    public static void show(SearchQuery3 query, Document2[] documents, HashMap documentsByPosition,
            Map hits, Map notes, Map titleHighlights, Map textHighlights, Map extraInfo, int resultTotal, Collection selectedFilters, Map filters,
            Collection excludedIds) {
        openWindow(query, documents, documentsByPosition, hits, notes, titleHighlights, textHighlights, extraInfo, null, resultTotal, false,
                selectedFilters, filters, excludedIds);
    }

    /**
     * Does nothing if query or documents is null. The frame gets query.copy(), so the
     * constructor's sort and prepare calls act on that copy. Loading of the first page is started
     * before the frame is added to the desktop and the window manager and then shown.
     */
    private static void openWindow(SearchQuery3 query, Document2[] documents, HashMap documentsByPosition,
            Map hits, Map notes, Map titleHighlights, Map textHighlights, Map extraInfo, String savedName, int resultTotal, boolean saved,
            Collection selectedFilters, Map filters, Collection excludedIds) {
        if (null != query) {
            if (null != documents) {
                DocumentListFrame2 frame;
                (frame = new DocumentListFrame2(query.copy(), documents, documentsByPosition, hits, notes, titleHighlights, textHighlights, extraInfo, savedName, resultTotal, saved, selectedFilters, filters, excludedIds)).loadPageAsync(true);
                AppStart.getMode().getMainWindow();
                MainFrame.getDesktop().add(frame);
                AppStart.getMode().getMainWindow().getWindowManager().addWindow(frame.getTitle(), frame);
                frame.show();
            }
        }
    }

    /**
     * Reopens a result stored by saveList, with each WordList getter feeding the matching
     * constructor argument. Hits are passed as null, so hitsByDocument starts empty and only slots
     * fetched again fill it. The saved flag hides the save button and changes the title.
     */
    public static void openSaved(WordList wordList) {
        openWindow(wordList.getDetail(),
                wordList.getItems(),
                wordList.getItemsById(),
                null,
                wordList.getShortLists(),
                wordList.getPrimaryGroups(),
                wordList.getSecondaryGroups(),
                wordList.getGroups(),
                wordList.displayName(),
                wordList.getSize(),
                true,
                wordList.getCodes(),
                wordList.getGroupSets(),
                wordList.getIds());
    }

    /**
     * The details toggle and a separator are inserted at positions 0 and 1, ahead of the
     * navigation controls already on the toolbar. The save and filter buttons are appended at the
     * end.
     */
    private void buildToolbar(boolean saved) {
        this.navToolBar.add(this.showDetailsButton, 0);
        this.navToolBar.add(new JToolBar.Separator(null), 1);
        if (!saved) {
            this.navToolBar.add(this.saveButton);
        }
        this.navToolBar.add(this.showFiltersButton);

        this.saveButton.setToolTipText("Keresési találatok mentése");
        this.saveButton.setContentAreaFilled(false);

        this.showFiltersButton.setToolTipText("Keresési feltételek megjelenítése");

        this.showDetailsButton.setToolTipText("Részletek elrejtése/mutatása");
        // Preselected so that hit details are shown on the first render.
        this.showDetailsButton.setSelected(true);

        this.narrowButton.setToolTipText("Keresés szűkítése");
        clearButtonBorders();
        // Each listener is given this frame so it can call back into it.
        this.showFiltersButton.addActionListener(new CancelButtonListener(this));
        this.showDetailsButton.addActionListener(new CloseButtonListener(this));
        this.saveButton.addActionListener(new RefreshButtonListener(this));
        this.narrowButton.addActionListener(new ShowWindowListener(this));
        setTitle(this.title);
    }

    private void clearButtonBorders() {
        this.saveButton.setBorder(null);
        this.showFiltersButton.setBorder(null);
        this.showDetailsButton.setBorder(null);
        this.narrowButton.setBorder(null);
    }

    @Override
    public final void updateUI() {
        super.updateUI();
        // If updateUI runs while the superclass is being constructed, this class's fields are not
        // yet initialised and the buttons are still null. The flag is set last in the constructor,
        // so clearButtonBorders waits until then.
        if (this.initialized4) {
            clearButtonBorders();
        }
    }

    /**
     * Loads the null slots in [from, to) and returns a copy of that slice of the array. Slots that
     * could not be loaded stay null in the copy.
     */
    private Document2[] getDocumentRange(int from, int to) {
        fetchDocuments(this.query, this.documents, this.documentsByPosition, from, to);
        Document2[] docSet = new Document2[to - from];
        System.arraycopy(this.documents, from, docSet, 0, docSet.length);
        return docSet;
    }

    /**
     * Loads the null slots in [from, to) without returning them.
     */
    private void loadRange(int from, int to) {
        fetchDocuments(this.query, this.documents, this.documentsByPosition, from, to);
    }

    // Fills the not yet loaded (null) slots between from and to from the server, one contiguous run at a time.
    // Returned group headers (number <= 0) go into the positions map instead of the document array.
    void fetchDocuments(SearchQuery3 query, Document2[] documents, Map positions, int from, int to) {
        // lowIndex marks the first null slot of the current run, and highIndex its end. Both are
        // -1 while no run is open.
        int lowIndex = -1;
        int highIndex = -1;
        // Worked example for from 0, to 5 with slots 0-1 null, slot 2 loaded and slots 3-4 null.
        // At i=2 the first run closes with low 0 and high 2, so the query gets from 0 and hitsNo
        // 3. At i=4 the second run closes with low 3 and high 4, so the query gets from 3 and
        // hitsNo 5.
        for (int i = from; i < to; i++) {
            Document2 document = documents[i];
            if ((document == null) && (lowIndex == -1)) {
                lowIndex = i;
                // A null in the last slot that opens a run also closes it, with highIndex set to
                // to.
                if (i == to - 1) {
                    highIndex = to;
                }
            } else if ((lowIndex != -1) && ((document != null) || ((i == to - 1) && (document == null)))) {
                highIndex = i;
            }
            if ((lowIndex != -1) && (highIndex != -1)) {

                // Overwrites the hit window of the shared query for each run, so the query's last
                // from and hitsNo are those of the last run fetched.
                query.setFromHits(lowIndex);
                query.setHitsNo(highIndex + 1);

                String queryCode = query.buildQueryString();
                try {
                    BaseRecord rec;
                    int j;

                    rec = AppStart.getMode().getDatabase().search(queryCode);
                    // Hit arrays are merged only for line-result queries.
                    if (query.isLineResults()) {
                        Map hit;
                        if (((hit = rec.getArrays()) != null) && (!hit.isEmpty())) {
                            if (this.hitsByDocument != null) {
                                this.hitsByDocument.putAll(hit);
                            } else {
                                this.hitsByDocument = hit;
                            }
                        }
                    }

                    if (rec.getFlagValues() != null) {
                        this.excludedIds.addAll(rec.getFlagValues());
                    }

                    Map notes;
                    if (((notes = rec.getPairMap()) != null) && (!notes.isEmpty())) {
                        if (this.notesByDocument != null) {
                            this.notesByDocument.putAll(notes);
                        } else {
                            this.notesByDocument = notes;
                        }
                    }

                    // Documents are written from lowIndex on. A header (number 0 or less) does not
                    // take a slot; it is stored at j + 1, the one-based position of the next
                    // document. For example, a run at 50 returning [header, doc, doc] keys the
                    // header at 51 and fills slots 50 and 51.
                    j = lowIndex;
                    for (Object element : rec.getAuthors()) {
                        Document2 doc;
                        if ((doc = (Document2) element).getNumber() > 0) {
                            documents[(j++)] = doc;
                        } else {
                            positions.put(Integer.valueOf(j + 1), doc);
                        }
                    }
                } catch (ServerException e) {
                    // Only ServerException is caught. The slots of that run stay null and
                    // buildPageHtml skips them.
                    AppUtils.logError(e);
                }

                // Resets the run so the next null slot opens a new batch.
                highIndex = lowIndex = -1;
            }
        }
    }

    /**
     * Merges hit maps. If the field is null, the given map itself is adopted, so later merges
     * write into that map.
     */
    private void addHits(Map hit) {
        if ((hit != null) && (!hit.isEmpty())) {
            if (this.hitsByDocument != null) {
                this.hitsByDocument.putAll(hit);
            } else {
                this.hitsByDocument = hit;
            }
        }
    }

    /**
     * Same merging as addHits, applied to the notes map.
     */
    private void addNotes(Map notes) {
        if ((notes != null) && (!notes.isEmpty())) {
            if (this.notesByDocument != null) {
                this.notesByDocument.putAll(notes);
            } else {
                this.notesByDocument = notes;
            }
        }
    }

    // Returns the group of the header at the given position, or of the nearest header before it.
    private byte groupAt(int position) {
        // Group 0 is returned when there is no map or no header at or before the position.
        byte key = 0;
        if (this.documentsByPosition == null) {
            return 0;
        }
        int max = 0;
        // An exact key wins. Otherwise the largest key below the position is taken; keys of 0 or
        // less are never chosen, because max starts at 0. For example, with headers at 1 and 26,
        // position 30 gives the group of 26 and position 26 gives its own.
        if (this.documentsByPosition.containsKey(Integer.valueOf(position))) {
            key = ((Document2) this.documentsByPosition.get(Integer.valueOf(position))).getKind();
        } else {
            for (Map.Entry entry : (Set<Map.Entry>) this.documentsByPosition.entrySet()) {
                int pos;
                if (((pos = ((Integer) entry.getKey()).intValue()) > max) && (pos < position)) {
                    max = pos;
                    key = ((Document2) entry.getValue()).getKind();
                }
            }
        }
        return key;
    }

    @Override
    protected final synchronized String buildPageHtml() {
        String outHtml;
        outHtml = this.pageTemplate;

        try {
            StringBuilder content = new StringBuilder();

            // The body and title sizes are taken from two fixed entries of the application's font
            // list.
            outHtml = outHtml.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()));

            outHtml = outHtml.replace("-*TITLESIZE*-", String.valueOf(UiResources.getAllFonts()[6].getSize()));

            int index = 1;

            // Worked example with pageSize 25, pageIndex 2 and resultCount 60: start is 50 and end
            // is 60, so the page shows positions 51 to 60.
            int start = this.pageSize * this.pageIndex;
            int end = this.pageSize * this.pageIndex + this.pageSize > resultCount ? resultCount : this.pageSize * this.pageIndex + this.pageSize;
            // Starts with the group in effect at the first position of the page, so a page that
            // begins inside a group still highlights with that group's terms.
            byte lastPressed = groupAt(this.pageSize * this.pageIndex + 1);
            fetchDocuments(this.query, this.documents, this.documentsByPosition, start, end);
            Document2[] docSet = new Document2[end - start];
            System.arraycopy(this.documents, start, docSet, 0, docSet.length);
            for (Document2 doc : docSet) {
                String docTitle;
                // slots that could not be loaded are skipped, but the numbering still advances
                if (doc == null) {
                    index++;
                    continue;
                }
                int id = doc.getNumber();
                // Decides between the Item and ItemNotSubscribed CSS classes.
                boolean subscription = ProductRegistry.isRegistered(id, false, false);

                // One-based overall position of this row. It is used both as the shown number and
                // as the key into the header map.
                int tmpPosition = this.pageSize * this.pageIndex + index;
                // A header keyed at this position is rendered above the document and becomes the
                // group whose terms are highlighted from here on.
                if (this.documentsByPosition != null && this.documentsByPosition.containsKey(Integer.valueOf(tmpPosition))) {
                    Document2 indexDoc = (Document2) this.documentsByPosition.get(Integer.valueOf(tmpPosition));
                    lastPressed = indexDoc.getKind();
                    content.append(ITEM_TABLE_START);
                    // Strips leading and trailing hyphens; for example, "--Part--" becomes "Part".
                    String name = indexDoc.getTitle().replaceAll("^-*|-*$", "");
                    content.append(name);
                    content.append(ITEM_TABLE_END);
                }

                String firstPart = "";
                // The describeRecord prefix is added to the title only when AppState reports an
                // upgrade.
                if (AppState.isUpgraded()) {
                    firstPart = AppUtils.describeRecord(doc, null, null);
                }
                AppStart.getMode().getDatabase();
                String[] titleParts = DataSource.getDocumentTitles2(doc);
                // Available documents and unavailable ones get different link classes; both link
                // to the document by its id.
                String linkClass = AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(id)) ? "DOCUMENT_LINK" : "OFFLINE_LINK";
                String url = ". <a class=\"" + linkClass + "\" href=\"http://" + "documents" + "/" + id;

                // The title terms to highlight depend on the group currently in effect,
                // lastPressed.
                List lastKeywords = SearchResultList.collectTerms(this.titleHighlights, lastPressed);
                url = url + "\">" + SearchHighlighter.highlightRegex(titleParts[0] + firstPart, "<font style=\"font-weight:bold;\">%s</font>", (ArrayList) lastKeywords) + "</a> ";
                docTitle = SearchHighlighter.highlightRegex(titleParts[1], "<font style=\"font-weight:bold;\">%s</font>", (ArrayList) lastKeywords);

                String itemTitle = url + docTitle;
                // The position is followed by ". " and the link, so a row reads like "51. Title".
                String item = "<div class=\"" + (subscription ? "Item" : "ItemNotSubscribed") + "\">" + tmpPosition;

                item = item + (doc.isHidden() ? "<i>" + itemTitle + "</i>" : itemTitle);

                item = item + "</div>\r\n";
                // Hit rules are rendered only while the details toggle is on and only for
                // documents that have an entry in hitsByDocument.
                if ((this.query != null) && (this.hitsByDocument != null) && (this.showDetailsButton.isSelected()) && (this.hitsByDocument.containsKey(Integer.valueOf(id)))) {
                    DocumentHits hit;
                    List<Rule> rules;
                    for (Rule rule : rules = (hit = (DocumentHits) this.hitsByDocument.get(Integer.valueOf(id))).getRules()) {
                        String link = "";
                        String time = "";
                        short dateFrom = rule.getValidFrom();
                        short dateTo = rule.getValidTo();

                        String[] text;
                        String normContent;
                        // hit content is tab separated: text, ?, link title, optional link suffix
                        if (((normContent = rule.getContent()) != null) && ((text = normContent.split("\t")).length != 0)) {
                            String sourceText = text[0];
                            // The link text defaults to "Link" when there are fewer than three
                            // fields or the third field is blank. A fourth field, if present, is
                            // appended with a space.
                            String textTitle = (text.length < 3) || AppUtils.isEmptyString(text[2].trim()) ? "Link" : text[2].trim();

                            textTitle = text.length > 3 ? AppUtils.joinNonEmpty(textTitle, text[3], " ") : textTitle;
                            // A rule whose start lies after its end gets no link. Its time text
                            // carries its own closing tags and a red note in a new row, which fit
                            // into the cell opened below.
                            if (dateFrom > dateTo) {
                                link = textTitle;
                                time = "hatálybalépés előtt hatálytalanítva</b></td></tr><tr><td colspan=2><font color=\"red\">Megnyitáshoz kattintson a dokumentum címére.</font>";
                            } else {
                                link = new StringBuilder().append("<a class=\"").append(linkClass).append("\"  href=\"http://").append("documents").append("/").append(id).append("?rowid=").append(rule.getRowId()).append("\">").append(textTitle).append("</a>").toString();
                                // A few reserved start and end values select fixed labels instead
                                // of formatted dates; all other values are formatted by
                                // DateFormatter. Gazette-state rules get a prefix before the date
                                // range.
                                switch (dateFrom) {
                                    case 32767:
                                        time = "időállapot nélkül";
                                        break;
                                    case -32000:
                                        time = "Közlönyállapot";
                                        break;
                                    default:
                                        String release = "";
                                        if (rule.isGazetteState()) {
                                            release = "Közlönyállapot, ";
                                        }
                                        if (dateTo == 32765) {
                                            time = release + DateFormatter.formatDate(dateFrom).concat(" - bizonytalan");
                                        } else {
                                            if (dateFrom == 32766) {
                                                time = release + "bizonytalan - ".concat(DateFormatter.formatDate(dateTo));
                                            } else {
                                                time = release + DateFormatter.formatDate(dateFrom) + " - " + DateFormatter.formatDate(dateTo);
                                            }
                                        }
                                        break;
                                }
                            }

                            // Terms for hit text come from textHighlights for the same group and
                            // are highlighted with a yellow background.
                            lastKeywords = SearchResultList.collectTerms(this.textHighlights, lastPressed);

                            item = item + "<div style=\"margin-left:45px;margin-right:15px;margin-bottom:3px;\">";
                            item = item + "<table><tr><td width=\"100\"><b>" + link + "</b></td><td><b>";
                            item = item + time + "</b></td></tr></table>";
                            normContent = SearchHighlighter.highlightRegex(sourceText, "<font color=\"black\" style=\"background-color: yellow;\">%s</font>", (ArrayList) lastKeywords);

                            item = item + normContent + "<hr>";
                            item = item + "</div>\r\n";
                        }
                    }

                    // When a document has 100 or more rules, a red note below them says that these
                    // are its first N hits, where N is the rule count.
                    if (rules.size() >= 100) {
                        item = item + "<div style=\"margin-left:45px;margin-right:15px;margin-bottom:3px;\">";
                        item = item + "<font color=\"red\">" + "Ez a dokumentum első " + rules.size() + " találata. A dokumentum címére kattintva, és a kívánt időállapotot beállítva megtalálhatja valamennyi találatot.</font>";
                        item = item + "<hr>";
                        item = item + "</div>\r\n";
                    }
                }

                content.append(item);
                index++;
            }

            // Every placeholder is replaced even when the page has no rows. PAGEFROM is start + 1
            // and PAGETO is end, so 51 and 60 in the example above.
            outHtml = outHtml.replace("-*CONTENTS*-", content.toString().intern());
            outHtml = outHtml.replace("-*TITLE*-", this.title);
            outHtml = outHtml.replace("-*ITEMCOUNT*-", String.valueOf(resultCount));
            outHtml = outHtml.replace("-*PAGEFROM*-", String.valueOf(this.pageSize * this.pageIndex + 1));
            outHtml = outHtml.replace("-*PAGETO*-", String.valueOf(end));

            String queryContent = "";
            if (this.showFiltersButton.isSelected()) {
                queryContent = "<table class='Query'>" + this.queryHtml + "</table>";
            }

            outHtml = outHtml.replace("-*QUERY*-", queryContent);
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
        return outHtml;
    }

    @Override
    public final void openTreeNode(int parId) {
    }

    @Override
    public final void openDocument(int id, int base, Link2 link, boolean highlight) {
        Document2 document = AppStart.getMode().getDatabase().getDocument(id);
        byte key = 0;
        for (int i = this.pageSize * this.pageIndex; i < this.documents.length; i++) {
            Document2 doc;
            if (((doc = this.documents[i]) != null) && (doc.getNumber() == id)) {
                key = groupAt(i + 1);
                break;
            }
        }

        List notes = null;
        DocumentHits hits = null;

        if ((this.hitsByDocument != null) && (this.hitsByDocument.containsKey(Integer.valueOf(id)))) {
            hits = (DocumentHits) this.hitsByDocument.get(Integer.valueOf(id));
        }

        if ((this.notesByDocument != null) && (this.notesByDocument.containsKey(Integer.valueOf(id)))) {
            notes = (List) this.notesByDocument.get(Integer.valueOf(id));
        } else if (!AppUtils.isEmptyString(this.query.getSearchText())) {
            // no per-document patterns in the answer (the local search): the searched text is
            // highlighted, as when a hit opens from the search frame's list
            notes = Collections.singletonList(new SearchPattern(this.query.getSearchText(), false, false));
        }

        boolean old = this.excludedIds.contains(Integer.valueOf(id));
        // The document opens with its hit rules and notes as the frame's filter (a SiteEntry, which
        // DocumentWorkspace.openDocumentAt hands to the new frame). The group key, extra info,
        // selected filters and the excluded flag have no holder there and are not passed on.
        openFrameInternal(id, base, link, true, null, new SiteEntry(document, notes, null, hits != null ? hits.getRules() : null, null));
    }

    @Override
    protected final Point computeInitialLocation() {
        Point max = new Point(0, 0);

        for (Enumeration<PagedSearchFrame> frames = openWindows.keys(); frames.hasMoreElements();) {
            PagedSearchFrame item;
            if (((item = frames.nextElement()).isVisible()) && (!item.isIcon())) {
                Point pane;
                if ((pane = (Point) openWindows.get(item)).getX() > max.getX()) {
                    max = pane;
                }
            }
        }
        AppStart.getMode().getMainWindow();
        FrameDesktop pane;
        Rectangle r1 = (pane = MainFrame.getDesktop()).getBounds();
        Point nextPoint;
        // A stored x of 0 counts as no open frame, so frames at the left edge do not start a
        // cascade.
        if (max.getX() == 0.0D) {
            Rectangle r2 = AppStart.getMode().getActiveDocument() != null ? AppStart.getMode().getActiveDocument().getBounds() : pane.getVisibleRect();
            r2 = AppUtils.centerRect(r2.getBounds(), 675, 350);
            nextPoint = new Point(r2.getX() + 675.0D < r1.getWidth() ? (int) r2.getX() : (int) r1.getWidth() - 675, r2.getY() + 350.0D < r1.getHeight() ? (int) r2.getY() : (int) r1.getHeight() - 350);
        } else {
            // cascade by 19 pixels unless the window would leave the desktop
            boolean necessary = (max.getX() + 19.0D + 675.0D > r1.getWidth()) || (max.getY() + 19.0D + 350.0D > r1.getHeight());
            int addition = necessary ? 0 : 19;
            nextPoint = new Point((int) max.getX() + addition, (int) max.getY() + addition);
        }
        return nextPoint;
    }

    @Override
    protected final void onInit() {
        // Records this frame's location, which computeInitialLocation of later frames reads.
        openWindows.put(this, new Point(getX(), getY()));
    }

    /**
     * Asks for a save mode and name; mode 0 cancels. The WordList is built from the current maps
     * and array, with hits left out. Its query's hit window is reset to 0 and 0 before saving.
     */
    void saveList() {
        new SearchSaveDialog(true).setVisible(true);
        int saveMode;
        if ((saveMode = SearchSaveDialog.getSaveMode()) == 0) {
            return;
        }

        WordList list = new WordList(this.query.copy(), this.documents, this.titleHighlights, this.textHighlights, this.documentsByPosition, this.notesByDocument, SearchSaveDialog.getSaveName(), this.extraInfo, this.resultCount, this.selectedFilters, this.filterMap, this.excludedIds);

        SearchQuery3 detail = list.getDetail();
        detail.setFromHits(0);
        detail.setHitsNo(0);
        // Mode 1 shows a warning, marks the frame busy, turns off line results in the saved query
        // and hands the list to SaveTask. Any other mode adds the list directly to the library
        // tree.
        if (saveMode == 1) {
            AppUtils.showMessage(this, "A találatok mentésekor minden esetben csak a dokumentumok címe kerül mentésre.", "Figyelem", 0);
            setBusy(true);
            detail.setLineResults(false);
            new SaveTask(this, detail, list).start();
        } else {
            AppStart.getMode().getLibraryTree().addSearchResult(list);
        }
    }
}
