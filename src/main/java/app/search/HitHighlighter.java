/*
 * Walks the rows of a document and fills a map from document nodes to ResultRef entries describing
 * where the search pattern matched. Nodes with tag 37 that carry an image are searched cell by
 * cell through HitCollector when table loading is on. Each matching table row becomes a new node
 * keyed in the map. Other rows are searched as plain text with Highlighter2, and their ranges
 * become a Link2 chain marked with highlightMode. The caller's map is filled in place and cleared
 * at the start of each collectHits call.
 */
package app.search;

import base.DocumentNode;
import base.LinkType;
import base.Link2;
import base.PageNavigator;

import enter.AppStart;

import app.loader.LayoutEntry;
import app.loader.PageView;

import app.matches.MatchTable;
import app.matches.MatchTableSet;

import app.resources.AppState;

import app.TextRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Kiemeli a keresési minta találatait a dokumentumban.
 */
public final class HitHighlighter {

    private PageNavigator document = null;

    /** Amely mintára illesztünk. */
    private SearchPattern pattern;
    /**
     * DOCUMENT and SEARCH_RESULT pick the link type; ALL is rejected by collectHits and switches
     * reset to clearing the document itself.
     */
    private HitKind type;
    /**
     * Kept by reference, so collectHits writes straight into the caller's map.
     */
    private Map hits;
    /**
     * Stays null for ALL, because the switch has no case for it.
     */
    private LinkType highlightMode;

    public HitHighlighter(SearchPattern pattern, PageNavigator document, HitKind type, Map matches) {
        this.document = document;
        this.pattern = pattern;
        this.type = type;

        hits = matches != null ? matches : new HashMap(0);

        switch (this.type) {
            case DOCUMENT:
                highlightMode = LinkType.HIGHLIGHT_HITS_DOCUMENT;
                break;
            case SEARCH_RESULT:
                highlightMode = LinkType.HIGHLIGHT_HITS_SEARCH_RESULT;
                break;
        }
    }


    /**
     * Összegyűjti a dokumentum sorainak találatait a {@code hits} nevű változóba.
     *
     * @return Volt-e legalább egy találat.
     */
    public final boolean collectHits() {
        if( type == HitKind.ALL ) {
            throw new IllegalStateException("Type can not be ALL.");
        }
        // Read on every call, so a settings change takes effect at the next collection.
        boolean tables = AppStart.getMode().getSettings().getViewSettings().isTableLoadingEnabled();
        // Clearing first removes entries from an earlier run.
        hits.clear();
        for( TextRow row : (List<TextRow>)document.getItems() ) {
            boolean addPlainDocument = true;
            for( DocumentNode col : row.getRows() ) {
                // Without the setting or an image, the row falls through to the plain-text search
                // below.
                if( col.getTag() == 37 && tables && col.getImage() != null ) {
                    addFieldHits(col, row);
                    addPlainDocument = false;
                }
            }

            /** Hozzáadja a sor szövegének találatait, de csak ha nem volt táblázat. */
            DocumentNode col;
            // Plain text is searched only when no table node was handled in the row and the first
            // node passes the AppState check; that first node becomes the map key.
            if (addPlainDocument && !AppState.hasType(col = row.getRows()[0], new byte[]{})) {
                String text = row.getPlainText();
                Highlighter2 hl;
                Link2 links;
                // A chain is built only when the pattern is satisfied and some range exists, which
                // buildChain needs because it reads the first element unchecked.
                if((links = (hl = new Highlighter2(pattern, text)).hasMatch() && !hl.getHighlights().isEmpty() ? buildChain(hl.getHighlights()) : null) != null ) {
                    hits.put(col, new ResultRef(col, row, links));
                }
            }
        }

        return !hits.isEmpty();
    }

    /**
     * Each table row with matches gets a new node with tag 68. The new node is framed by the row's
     * layout entry, anchored to the table node and shares its grid. Its ResultRef keeps the
     * collector so cell highlights can be read later.
     */
    private void addFieldHits(DocumentNode node, TextRow row) {
        PageView grid = node.getImage();
        HitCollector collector = new HitCollector(grid, pattern);

        if( collector.hasMatches() ) {
            MatchTableSet set = collector.getSpans();

            List cells = flattenTables(set);
            for (LayoutEntry cell : (List<LayoutEntry>) cells) {
                DocumentNode addNode = new DocumentNode("", (byte) 68);
                cell.setAnchor(node);
                addNode.setFrame(cell);
                addNode.setImage(grid);

                hits.put(addNode, new ResultRef(addNode, row, collector));
            }
        }
    }

    /**
     * Concatenates the matching rows table by table, in table index order.
     */
    private static List flattenTables(MatchTableSet parent) {
        List result = new ArrayList();
        int len = parent.tableCount();
        for(int i = 0; i < len; i++) {
            final MatchTable table = parent.getTable(i);
            result.addAll(table.rowsWithMatches());
        }
        return result;
    }

    /**
     * Returns null when the text does not satisfy the pattern or yields no range; otherwise it
     * builds the same chain buildChain does.
     */
    private Link2 buildChainFromText(String text) {
        Highlighter2 hl = new Highlighter2(pattern, text);
        if( hl.hasMatch() && !hl.getHighlights().isEmpty() ) {
            Iterator itor = hl.getHighlights().iterator();
            Link2 head = toNode((SubStringCoords)itor.next());
            Link2 last = head;
            while(itor.hasNext()) {
                last.setNext(toNode((SubStringCoords)itor.next()));
                last = last.getNext();
            }
            return head;
        }
        else {
            return null;
        }
    }

    /**
     * Ezt keresési pozícióból láncolt listává alakítja.
     */
    private Link2 buildChain(EntryList pos) {
        // The caller must pass a non-empty list, since the first element is taken without a check.
        Iterator itor = pos.iterator();
        Link2 head = toNode((SubStringCoords)itor.next());
        Link2 last = head;
        while(itor.hasNext()) {
           last.setNext(toNode((SubStringCoords)itor.next()));
           last = last.getNext();
        }
        return head;
    }

    /**
     * Position is the one-based start; the length is cast to short, so a length above 32767 wraps.
     */
    private Link2 toNode(SubStringCoords pos) {
        Link2 node = new Link2();
        node.setOrder(pos.getPosition());
        node.setDepth((short) pos.getLength());
        node.setLinkType(highlightMode);
        return node;
    }

    /**
     * Törli a kiemeléseket: {@code ALL} típusnál a dokumentumból,
     * egyébként az itt tárolt találatokat.
     */
    public final void reset() {
        // ALL removes the pattern and its matches from the document; the other kinds only empty
        // the map.
        if( type == HitKind.ALL ) {
            document.removeSearchPattern(pattern);
            document.getDocumentMatches().clear();
        }
        else {
            if( hits != null )
                hits.clear();
        }
    }

    /**
     * Treats low..high as half-open: with low 5 and high 8, position 4 gives -1, 5 gives 0 and 8
     * gives 1.
     */
    public static int compareRange(int position, int low, int high) {
        if( position < low ) {
            return -1;
        }
        return (position < high) ? 0 : 1;
    }
}
