/*
 * Records a run of count cells starting at an index in a MatchTable, keeping the MatchList that
 * getCell returns for them and an optional anchor node. computeHeight turns that position into a
 * vertical offset using the table's page view.
 */
package app.loader;

import app.matches.MatchList;
import app.matches.MatchTable;
import base.DocumentNode;

public final class LayoutEntry {

    /**
     * The MatchTable whose page view, page index and current layout computeHeight reads.
     */
    private MatchTable source;
    private MatchList layout;
    private int startIndex;
    private int count;
    private DocumentNode anchor;

    public LayoutEntry(MatchTable l, int index, int count) {
        this.source = l;
        this.startIndex = index;
        this.count = count;
        // The MatchList is taken from the table at construction and kept with the entry.
        this.layout = l.getCell(index, count);
    }

    public final MatchTable getSource() {
        return source;
    }

    public final void setAnchor(DocumentNode t) {
        anchor = t;
    }

    private static int defaultOffset() {
        return 0;
    }

    private DocumentNode getAnchor() {
        return anchor;
    }

    private int getStartIndex() {
        return startIndex;
    }

    public final int getCount() {
        return count;
    }

    private MatchList getLayout() {
        return layout;
    }

    // Sums the row heights of all preceding pages and of the first rows of this page.
    public final int computeHeight() {
        // Starts at the page view's top offset. Example: top 10, two earlier pages whose rows sum
        // to 30 and 20, and count 2 with first rows 4 and 6 give 10+30+20+10 = 70.
        int total = source.getPageView().getTop();
        int idx = source.getIndex();
        PageGrid[] pages = source.getPageView().getBlocks();
        for (int i = 0; i < idx; i++) {
            PageGrid page = pages[i];
            int cnt = page.getRowCount();
            for (int j = 0; j < cnt; j++) {
                total += page.getRowHeights()[j];
            }
        }
        PageGrid current = source.getLayout();
        // count must not exceed the length of the current page's row heights array, or the array
        // access throws.
        for (int i = 0; i < count; i++) {
            total += current.getRowHeights()[i];
        }
        return total;
    }
}
