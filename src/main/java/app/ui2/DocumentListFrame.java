/*
 * Internal frame that lists the documents of a quick-search result page by page. The static show
 * copies the caller's query, builds the frame, starts the first page load and registers the frame
 * on the desktop and with the window manager. Each page comes from buildPageHtml, which calls
 * loadPages. loadPages fetches the still-null entries of the shared documents array from the
 * database in contiguous runs and records heading results in unavailableItems by 1-based position.
 * The filter toggle reloads the page so the query description block is shown or hidden.
 */
package app.ui2;

import enter.AppStart;

import app.widget.ComboBoxTools;
import jComponents.ToolTipToggleButton;

import app.log.AppUtils;
import app.highlight.SearchHighlighter;
import app.resources.AppState;
import app.resources.UiResources;
import app.access.ProductRegistry;
import base.Document2;
import search.ResultCollection;
import search.SearchQuery;
import search.SearchQuery2;
import search.ServerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JToggleButton;

/**
 * A gyorskereső dokumentum-találatainak lapozható listája.
 */
public final class DocumentListFrame extends PagedSearchFrame {

    /**
     * Page template name handed to the superclass constructor.
     */
    private static final String BASE_PAGE = "DocumentListBase.html";
    private static final String TITLE = "Gyorskeres\u0151 tal\u00e1latok";
    private static final String FILTER_TOOLTIP = "Keres\u00e9si felt\u00e9telek megjelen\u00edt\u00e9se";
    /**
     * Rendered for any slot of a page that is still null after loading, so the row loop never
     * works on null.
     */
    private static final Document2 EMPTY_ITEM = new Document2();
    /**
     * Largest fixed page size offered. A result total above it installs the choice list below in
     * the page size combo.
     */
    private static final int MAX_PAGE_SIZE = 10000;
    private static final DefaultComboBoxModel PAGE_SIZE_CHOICES =
                    new DefaultComboBoxModel(new String[]{"25", "50", "100", String.valueOf(MAX_PAGE_SIZE)});
    /**
     * Opens a heading row: a short rule, then a no-wrap cell for the heading text. ITEM_TABLE_END
     * closes the cell and adds the trailing rule.
     */
    private static final String ITEM_TABLE_START =
    		"<table class='Item' style='width:100%;background-color:#FFFFFF;';><tr><td style='width:50px;'><div style='width:50px;'><hr /></div></td><td style='width:1px; padding: 0px 10px; white-space: nowrap;'>";
    private static final String ITEM_TABLE_END =
    		"</td><td><hr /></td></tr></table>";
    private JToggleButton filterButton =
                    new ToolTipToggleButton(
                        new ComboBoxTools("btnShowFilters.png"));
    private String queryDescription;
    /**
     * One slot per hit in result order, null until loaded. loadPages fills slots in place, so a
     * page already visited is not fetched again.
     */
    private Document2[] documents;
    /**
     * Heading entries keyed by 1-based hit position. buildPageHtml prints each one before the item
     * at that position, and loading adds to the map.
     */
    private Map unavailableItems;
    /**
     * Private copy of the caller's query. The constructor prepares it for paging, and loadPages
     * re-aims it at each missing range.
     */
    private SearchQuery pagingQuery;
    /**
     * Lower-case tokens of the must terms. SearchHighlighter bolds them in each item's article and
     * paragraph.
     */
    private ArrayList highlightWords = new ArrayList();

    /**
     * Dokumentum-ablak konstruktora
     * 
     * @param query az eredményeket előállító query
     * @param info az eredményhez tartozó listainformáció
     * @param docItems az eredmény dokumentumai (a még be nem töltöttek helyén null)
     * @param errors a lista közé szúrt címsor-bejegyzések mapje
     */
    private DocumentListFrame(SearchQuery query, ResultCollection info,
                                    Document2[] docItems, HashMap errors) {
        super(BASE_PAGE, true);
        title = TITLE;
        setTitle(title);
        addFilterButton();
        pagingQuery = query;
        pagingQuery.setType((byte) 0);
        // Type and paging preparation are set once here; after that, loadPages only changes the
        // range on this query.
        pagingQuery.prepareForPaging();
        // The total hit count bounds every page, because buildPageHtml clamps the page end to it.
        resultCount = info.getTotalHits();
        if (resultCount > MAX_PAGE_SIZE) {
            // Copies the shared static choices into a fresh model, so the selection made in this
            // frame's combo does not change the static model.
            Object[] choices = new Object[PAGE_SIZE_CHOICES.getSize()];
            for (int c = 0; c < choices.length; c++) {
                choices[c] = PAGE_SIZE_CHOICES.getElementAt(c);
            }
            pageSizeCombo.setModel(new DefaultComboBoxModel(choices));
        }
        documents = docItems;
        unavailableItems = errors;
        highlightWords.addAll(SearchQuery2.tokenizeLower(
        			info.getMustTerms()));
        // Built once from the searched and excluded terms, each passed through
        // SearchFrame3.appendWarning with the subject or summary. It replaces -*QUERY*- only while
        // the filter button is selected.
        queryDescription =
                        new StringBuilder()
                            .append("<table class='Query'><tr><td>Keresett:</td><td>")
                            .append(SearchFrame3.appendWarning(info.getMustTerms(), info.getSubject()))
                            .append("</td></tr><tr><td>").append("Kizárt: ").append("</td><td>")
                            .append(SearchFrame3.appendWarning(info.getMustNotTerms(), info.getSummary()))
                            .append("</td></tr></table>")
                            .toString();
    }

    /**
     * Dokumentum-keresési eredménylista megjelenítése
     * 
     * @param query az eredmények lekérdezése
     * @param info az eredményhez tartozó listainformáció
     * @param docItems az eredmény dokumentumai (a még be nem töltöttek helyén null)
     * @param errors a lista közé szúrt címsor-bejegyzések mapje
     */
    public static void show(SearchQuery query, ResultCollection info,
                                    Document2[] docItems, HashMap errors) {
        /* Preconditions.
         */
        if (null == query || null == info || null == docItems || null == errors) {
            // If any argument is null, show returns without creating a frame.
            return;
        }
        // The query is copied because the constructor and loadPages change its type, paging and
        // range.
        DocumentListFrame docListFrame =
                        new DocumentListFrame(query.copy(), info, docItems, errors);
        // The first page load starts before the frame is added to the desktop and shown.
        docListFrame.loadPageAsync(true);
        AppStart.getMode().getMainWindow();
        // Registers the frame with the desktop and then, under its title, with the window manager
        // before showing it.
        MainFrame.getDesktop().add(docListFrame);
        AppStart.getMode().getMainWindow().getWindowManager().addWindow(
                        docListFrame.getTitle(), docListFrame);
        docListFrame.show();
    }

    /**
     * Appends a separator and the borderless, transparent filter toggle to the navigation toolbar.
     * Toggling it reloads the page through FilterToggleListener.
     */
    private void addFilterButton() {
        navToolBar.addSeparator();
        navToolBar.add(filterButton);
        filterButton.setBorder(null);
        filterButton.setToolTipText(FILTER_TOOLTIP);
        filterButton.setOpaque(false);
        filterButton.addActionListener(new FilterToggleListener(this));
    }

    /**
     * Dokumentum-elembejegyzéseket betöltő metódus; a hiányzó elemeket
     * a szervertől kéri le.
     * 
     * @param startIndex az oldal első indexe
     * @param next az oldal utolsó indexének a következő értéke
     * @return az oldalon látható dokumentum-elembejegyzések
     */
    private Document2[] loadPages(int startIndex, int next) {
        // Fetches the missing entries of documents[startIndex, next) with one database search per
        // contiguous null run, then returns a copy of that range. Example: slots 10..14 holding
        // [doc, null, null, doc, doc] open a run at 11 and close it at 13, so the search uses
        // setVersion(11) and setFromHits(14). Results with a positive number fill slots 11 and 12,
        // and the others become headings.
        Document2[] pageItems;
        List itemList;
        int first = -1;
        int last = -1;
        String query;
        for (int i = startIndex; i < next; i++) {
            Document2 current = documents[i];
            // A null slot opens a run. If it is also the last slot, the run closes at once with
            // last = next.
            if ((null == current) && (first == -1)) {
                first = i;
                if (i == (next - 1)) {
                    last = next;
                }
            } else if ((first != -1) && ((current != null) || ((i == (next - 1)) && (current == null)))) {
                last = i;
            }
            if ((first != -1) && (last != -1)) {
                pagingQuery.setVersion(first);
                pagingQuery.setFromHits(last + 1);
                query = pagingQuery.toQueryString();
                try {
                    itemList =
                                    AppStart.getMode().getDatabase().search(query).getAuthors();
                    int fillIndex = first;
                    for (Object item : itemList) {
                        Document2 document;
                        // Only a result with a positive number takes a slot and advances
                        // fillIndex. Any other result is stored as a heading for the next slot.
                        if ((document = (Document2) item).getNumber() > 0) {
                        	documents[fillIndex] = document;
                            fillIndex++;
                        } else {
                        	// The key is index + 1, matching the 1-based position used in
                        	// buildPageHtml.
                        	unavailableItems.put(fillIndex + 1, document);
                        }
                    }
                } catch (ServerException svex) {
                    // A failed search is logged, and the run's slots stay null, so they render as
                    // EMPTY_ITEM.
                    AppUtils.logError(svex);
                }
                // Clears the run markers so a later null run in the same range is fetched by its
                // own search.
                first = -1;
                last = -1;
            }
        }
        // The page is returned as a copy of documents[startIndex, next).
        pageItems = new Document2[next - startIndex];
        System.arraycopy(documents, startIndex, pageItems, 0, pageItems.length);
        return pageItems;
    }

    /**
     * Dokumentum-elembejegyzéseket betöltő metódus
     * 
     * @param startIndex az oldal első indexe
     * @param next az oldal utolsó indexének a következő értéke
     */
    private void loadMissingRange(int startIndex, int next) {
        // Runs the same run-by-run fetch and fill as loadPages over documents[startIndex, next),
        // but does not return the range.
        List itemList;
        int first = -1;
        int last = -1;
        String query;
        for (int i = startIndex; i < next; i++) {
            Document2 current = documents[i];
            if ((null == current) && (first == -1)) {
                first = i;
                if (i == (next - 1)) {
                    last = next;
                }
            } else if ((first != -1) && ((current != null) || ((i == (next - 1)) && (current == null)))) {
                last = i;
            }
            if ((first != -1) && (last != -1)) {
                pagingQuery.setVersion(first);
                pagingQuery.setFromHits(last + 1);
                query = pagingQuery.toQueryString();
                try {
                    itemList =
                                    AppStart.getMode().getDatabase().search(query).getAuthors();
                    int fillIndex = first;
                    for (Object itemRef0 : itemList) {
                        Document2 firstItem;
                        if ((firstItem = (Document2) itemRef0).getNumber() > 0) {
                        	documents[fillIndex] = firstItem;
                            fillIndex++;
                        } else {
                        	unavailableItems.put(fillIndex + 1, firstItem);
                        }
                    }
                } catch (ServerException svex) {
                    AppUtils.logError(svex);
                }
                first = -1;
                last = -1;
            }
        }
    }

    /**
     * Writes results into documents from offset onward with the loadPages rule: results with a
     * positive number take consecutive slots, and the others are stored as headings at the 1-based
     * position of the next slot.
     */
    private void fillRange(int offset, List docList) {
        Document2 current;
        int itemIndex = offset;
        for (Object itemRef : docList) {
            if ((current = (Document2) itemRef).getNumber() > 0) {
            	documents[itemIndex] = current;
                itemIndex++;
            } else {
            	unavailableItems.put(itemIndex + 1, current);
            }
        }
    }

    @Override
    public final void openTreeNode(int selected) {
    }

    /**
     * Az eredménylista összeállítási metódusa
     * 
     */
    @Override
    protected final String buildPageHtml() {
        // The placeholders of pageTemplate are replaced below.
        String result = pageTemplate;
        // Collects one div per item, each preceded by its heading row if there is one, and then
        // replaces -*CONTENTS*-.
        StringBuilder revContent = new StringBuilder();
        boolean f;
        Document2 current;
        // i counts 1-based rows within the page, so pageSize * pageIndex + i is the hit's 1-based
        // position in the whole result.
        int i = 1;
        String source;
        int offset = (pageIndex * pageSize);
        // Example: pageIndex 2, pageSize 25 and resultCount 60 give offset 50 and length min(75,
        // 60) = 60. The page then shows 10 items at positions 51..60.
        int length = (pageIndex * pageSize + pageSize) > resultCount ? resultCount : pageIndex * pageSize + pageSize;
        try {
            for (Document2 itemRef0 : loadPages(offset, length)) {
                current = itemRef0 == null ? EMPTY_ITEM : itemRef0;
                // Whether the document number is registered picks the Item or ItemNotSubscribed
                // class.
                f = ProductRegistry.isRegistered(current.getNumber(), false, false);
                int position = pageSize * pageIndex + i;
                if (unavailableItems.containsKey(position)) {
                    // The heading stored for this position is printed in a heading row with its
                    // leading and trailing dashes removed.
                    Document2 heading = (Document2) unavailableItems.get(position);
                    revContent.append(ITEM_TABLE_START)
                        .append(heading.getTitle().replaceAll("^-*|-*$", ""))
                        .append(ITEM_TABLE_END);
                }
                source = "";
                // The record description is added only in the upgraded state; otherwise source
                // stays empty.
                if (AppState.isUpgraded()) {
                	source = AppUtils.describeRecord(current, null, null);
                }
                // Element 0 of the label parts is used as the article and element 1 as the
                // paragraph.
                String[] artData = current.getLabelParts();
                String article = artData[0];
                String paragraph = artData[1];
                // The link class depends on whether the database reports the document number as
                // available.
                String linkClass =
                        AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(current.getNumber())) ? 
                				"DOCUMENT_LINK" : "OFFLINE_LINK";
                boolean isDeleted = current.isHidden();
                revContent.append("<div class=\"")
			    	.append(f ? "Item" : "ItemNotSubscribed")
			    	.append("\">").append(position);
                // Hidden documents are wrapped in italics.
                if (isDeleted) {
                	revContent.append("<i>");
                }
                revContent.append(". <a class=\"")
                    .append(linkClass)
                    .append("\" href=\"http://")
                    .append("documents")
                    .append("/")
                    .append(current.getNumber())
                    .append("\">")
                    .append(SearchHighlighter.highlightAll(
		    			article, "<font style=\"font-weight:bold;\">%s</font>",
		    			highlightWords))
                    .append(source)
                    .append(" <font color=\"black\">")
                    .append(SearchHighlighter.highlightAll(
		    			paragraph, "<font style=\"font-weight:bold;\">%s</font>",
		    			highlightWords))
                    .append("</font></a> ");
                if (isDeleted) {
                    revContent.append("</i>");
                }
                revContent.append("</div>" + "\r\n");
                i++;
            }
            // All placeholders are replaced in one chain after the loop. -*PAGEFROM*- is offset +
            // 1 and -*PAGETO*- is the clamped end, for example 51 and 60.
            result =
                    result.replace("-*CONTENTS*-", revContent.toString())
                        .replace("-*FONTSIZE*-",
				    			String.valueOf(UiResources.getAllFonts()[14].getSize()))
                        .replace("-*TITLESIZE*-",
				    			String.valueOf(UiResources.getAllFonts()[6].getSize()))
                        .replace("-*QUERY*-",
                                        filterButton.isSelected() ? queryDescription
                                        		: "")
                        .replace("-*TITLE*-",
				    			title).replace("-*ITEMCOUNT*-",
				    			String.valueOf(resultCount)).replace("-*PAGEFROM*-",
				    			String.valueOf(offset + 1)).replace("-*PAGETO*-",
				    			String.valueOf(length));
        } catch (Exception ex) {
            // Any exception is logged. If it happens before the replacement chain finishes, the
            // template is returned unreplaced.
            AppUtils.logError(ex);
        }
        return result;
    }

    @Override
    public final void updateUI() {
        super.updateUI();
        // updateUI can run before field initializers, for example from a superclass constructor,
        // when filterButton is still null.
        if (filterButton != null) {
            filterButton.setBorder(null);
        }
    }
}
