/*
 * Lays out one SearchResultRow per search pattern in a left-aligned wrapping flow, puts a grey
 * separator before each row after the first, and sizes itself in whole 28-pixel bands down to the
 * bottom of the last row. Rows sit in a map keyed by pattern, so callers update a row's status,
 * text or index by pattern and read labels and indices back as fresh maps. navigate either leaves
 * stepping to the host's visible search panel or picks the row whose hits lie nearest the current
 * scroll position and asks it to search forward or backward. Height changes are pushed to a
 * DocumentFrame host.
 */
package jComponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import app.TextRow;
import app.search.HitKind;
import app.search.ResultRef;
import app.search.SearchPattern;
import app.ui.DocumentFrame;
import app.ui2.BaseFrame;
import base.PageNavigator;

public final class SearchResultPanel extends JPanel {

    /**
     * Scroll helper shared by every row; rows call it to show results and to set their busy flag.
     */
    SearchResultHandler scrollHelper;
    /**
     * Maps each SearchPattern to its row; a repeated pattern replaces the entry, so lookups and
     * navigation see only the newest row for it.
     */
    Map rows = new HashMap();
    /**
     * Most recently added row; updateHeight measures from its bottom edge and does nothing while
     * it is null.
     */
    private SearchResultRow lastRow;
    BaseFrame host;
    /**
     * Plain 11-point font in the panel's default family, shared by the labels and buttons of every
     * row.
     */
    final Font labelFont = new Font(getFont().getFontName(), Font.PLAIN, 11);
    private static final String prevText = "Előző";
    private static final String nextText = "Következő";
    static final Dimension buttonSize = new Dimension(28, 23);
    /**
     * Fixed size of each row's settings popup menu.
     */
    static final Dimension rowSize = new Dimension(230, 75);
    private static final int rowHeight = 28;
    static final HitKind searchType = HitKind.SEARCH_RESULT;

    /**
     * The helper starts with null as its second argument; setContext later passes a navigator to
     * its setTable. The panel is hidden until a caller shows it.
     */
    public SearchResultPanel(DocumentFrame host, PageNavigator navigator, JScrollBar scrollBar) {
        this.host = host;
        scrollHelper = new SearchResultHandler(this, null, scrollBar);
        setVisible(false);
        setLayout(new FlowLayout(FlowLayout.LEFT, 10, 1));
        addComponentListener(new ResizeListener(this));
    }

    // Lets the search panel step when it holds a hit; otherwise picks the row whose
    // hit lies nearest to the current position in the given direction.
    void navigate(boolean forward) {
        SearchPanel searchPanel;
        // When the host's search panel is visible and reports a hit, stepping is left to it; any
        // other host or state uses the hit-based row choice below.
        if (!(this.host instanceof DocumentFrame) || (searchPanel = ((DocumentFrame) this.host).getSearchPanel()) == null || !searchPanel.isVisible() || !searchPanel.isFound()) {
            boolean forwardCopy = forward;
            SearchResultRow toSelect = null;
            // With exactly one row, that row is chosen without looking at its hits or the
            // position; with no rows nothing is chosen and nothing happens.
            int singleRow = this.rows.size() == 1 ? 1 : 0;
            TextRow textRow = null;
            int nextStartOffset = 0;
            if (this.host instanceof DocumentFrame) {
                int scrollValue = ((DocumentFrame) this.host).getScrollValue();
                textRow = ((DocumentFrame) this.host).getPageView().rowAt(scrollValue);
            }
            // Reference position: base offset of the text row at the host's scroll value, or 0
            // when the host is not a DocumentFrame or no row is found there.
            int baseOffset = textRow == null ? 0 : textRow.getBaseOffset();
            int bestIndex = -1;
            // Becomes true once any row has a hit at exactly baseOffset; the earlier best
            // candidate is then dropped and only rows with such a hit can be chosen.
            boolean sameOffset = false;
            for (SearchResultRow row : (Collection<SearchResultRow>) this.rows.values()) {
                if (singleRow != 0) {
                    toSelect = row;
                    break;
                }
                ArrayList list = new ArrayList(row.values.values());
                int size = list.size();
                for (int pos = 0; pos < size; ++pos) {
                    int offset = ((ResultRef) list.get(pos)).getList().getBaseOffset();
                    // A hit at the current position ranks its row by the offset of that row's next
                    // hit beyond it in the travel direction, as found by findNextMatchIndex.
                    if (baseOffset == offset) {
                        if (!sameOffset) {
                            bestIndex = -1;
                            sameOffset = true;
                        }
                        nextStartOffset = findNextMatchIndex(list, offset, pos, forwardCopy);
                        // A candidate already held is kept when its next-hit offset is at least as
                        // near, so ties keep the row visited first in the map's unspecified order.
                        if (bestIndex >= 0 && (!forwardCopy || bestIndex <= nextStartOffset) && (forwardCopy || bestIndex >= nextStartOffset)) break;
                        bestIndex = nextStartOffset;
                        toSelect = row;
                        break;
                    }
                    if (!sameOffset) {
                        // Forward: each row's first hit after the position competes, and the
                        // nearest wins. Example with hits in ascending order, baseOffset 100, row
                        // A [50, 120, 300] then row B [80, 110]: A records 120, then B's 110 beats
                        // it because 120 <= 110 is false, so B is chosen.
                        if (forwardCopy && baseOffset < offset) {
                            if (bestIndex >= 0 && bestIndex <= offset) break;
                            bestIndex = offset;
                            toSelect = row;
                            break;
                        }
                        // Backward: the row's last hit before the position competes and the
                        // largest wins. Example with baseOffset 100, A [50, 120] and B [80, 110]:
                        // A records 50 and stops at 120, then B's 80 replaces it, so B is chosen.
                        if (!forwardCopy) {
                            if (baseOffset <= offset) break;
                            if (bestIndex >= 0 && bestIndex >= offset) continue;
                            bestIndex = offset;
                            toSelect = row;
                            continue;
                        }
                    }
                    // Hits at or before the position keep the scan going; the first hit past it
                    // ends this row's scan.
                    if (baseOffset >= offset) continue;
                    break;
                }
            }
            SearchResultRow target = toSelect;
            if (toSelect != null) {
                if (forward) {
                    target.searchNext();
                } else {
                    target.searchPrevious();
                }
            }
        } else {
            searchPanel.search(forward);
        }
    }

    /**
     * Repeats navigate's row choice without the search-panel check and returns the row instead of
     * stepping it; it returns null when there are no rows.
     */
    private SearchResultRow findNextRow(boolean forward) {
        SearchResultRow toSelect = null;
        int singleRow = this.rows.size() == 1 ? 1 : 0;
        TextRow textRow = null;
        int nextStartOffset = 0;
        if (this.host instanceof DocumentFrame) {
            int scrollValue = ((DocumentFrame) this.host).getScrollValue();
            textRow = ((DocumentFrame) this.host).getPageView().rowAt(scrollValue);
        }
        int baseOffset = textRow == null ? 0 : textRow.getBaseOffset();
        int bestIndex = -1;
        boolean sameOffset = false;
        for (SearchResultRow row : (Collection<SearchResultRow>) this.rows.values()) {
            if (singleRow != 0) {
                toSelect = row;
                break;
            }
            ArrayList list = new ArrayList(row.values.values());
            int size = list.size();
            for (int pos = 0; pos < size; ++pos) {
                int offset = ((ResultRef) list.get(pos)).getList().getBaseOffset();
                if (baseOffset == offset) {
                    if (!sameOffset) {
                        bestIndex = -1;
                        sameOffset = true;
                    }
                    nextStartOffset = findNextMatchIndex(list, offset, pos, forward);
                    if (bestIndex >= 0 && (!forward || bestIndex <= nextStartOffset) && (forward || bestIndex >= nextStartOffset)) break;
                    bestIndex = nextStartOffset;
                    toSelect = row;
                    break;
                }
                if (!sameOffset) {
                    if (forward && baseOffset < offset) {
                        if (bestIndex >= 0 && bestIndex <= offset) break;
                        bestIndex = offset;
                        toSelect = row;
                        break;
                    }
                    if (!forward) {
                        if (baseOffset <= offset) break;
                        if (bestIndex >= 0 && bestIndex >= offset) continue;
                        bestIndex = offset;
                        toSelect = row;
                        continue;
                    }
                }
                if (baseOffset >= offset) continue;
                break;
            }
        }
        return toSelect;
    }

    // Walks from index in the given direction and returns the first offset beyond current, or -1.
    private int findNextMatchIndex(ArrayList list, int current, int index, boolean forward) {
        while (list != null) {
            int newindex;
            if (list.isEmpty()) {
                return -1;
            }
            if (index < 0 || index >= list.size()) {
                return -1;
            }
            // Example: offsets [100, 100, 140], current 100, index 0, forward: index 1 holds 100,
            // which is not beyond, so the walk goes on and returns 140 from index 2; walking
            // backward from index 0 has no neighbour and gives -1.
            int size = list.size();
            if (forward) {
                newindex = index + 1 < size ? index + 1 : -1;
            } else {
                newindex = index > 0 && index - 1 < size ? index - 1 : -1;
            }
            if (newindex >= 0) {
                int offset = ((ResultRef) list.get(newindex)).getList().getBaseOffset();
                if (forward && offset > current) {
                    return offset;
                }
                if (!forward && offset < current) {
                    return offset;
                }
            } else {
                return -1;
            }
            index = newindex;
        }
        return -1;
    }

    private boolean hasSingleRow() {
        if (this.rows.size() == 1) {
            return true;
        }
        return false;
    }

    public final void setContext(PageNavigator navigator) {
        this.scrollHelper.setTable(navigator);
    }

    /**
     * Adds a row with no initial result text and no stored row index.
     */
    public final SearchResultRow addRow(SearchPattern pattern, Map resultMap) {
        return addRow(pattern, null, null, resultMap);
    }

    public final SearchResultRow addRow(SearchPattern pattern, String resultText, Integer rowIndex, Map resultMap) {
        // A null pattern or map adds nothing and returns null.
        if (pattern == null || resultMap == null) {
            return null;
        }
        SearchResultRow row = new SearchResultRow(this, pattern, resultText, rowIndex, resultMap);
        // Any existing component means a row is already present, so a separator goes between it
        // and the new row.
        if (this.getComponentCount() > 0) {
            JLabel label = SearchResultPanel.createSeparator();
            this.add(label);
        }
        this.lastRow = row;
        this.add(row);
        this.rows.put(pattern, row);
        this.revalidate();
        this.updateHeight();
        return row;
    }

    public final void clearRows() {
        this.rows.clear();
        this.removeAll();
    }

    /**
     * Builds a fresh map of each pattern's current result-label text on every call, so changes to
     * it do not reach the rows.
     */
    public final Map getLabels() {
        HashMap<SearchPattern, String> labels = new HashMap<SearchPattern, String>();
        for (Map.Entry e : (Set<Map.Entry>) this.rows.entrySet()) {
            labels.put((SearchPattern) e.getKey(), ((SearchResultRow) e.getValue()).resultLabel.getText());
        }
        return labels;
    }

    public final Map getRowIndices() {
        HashMap<SearchPattern, Integer> indices = new HashMap<SearchPattern, Integer>();
        for (Map.Entry e : (Set<Map.Entry>) this.rows.entrySet()) {
            indices.put((SearchPattern) e.getKey(), ((SearchResultRow) e.getValue()).rowIndex);
        }
        return indices;
    }

    /**
     * Three-pixel grey left border on a label 3 wide and 28 high, the same height as one band; it
     * cannot take focus.
     */
    private static JLabel createSeparator() {
        final JLabel label = new JLabel();
        label.setBorder(BorderFactory.createMatteBorder(0, 3, 0, 0, new Color(150, 150, 150)));
        label.setFocusable(false);
        label.setPreferredSize(new Dimension(3, 28));
        return label;
    }

    /**
     * An unknown or null pattern is ignored; otherwise the row formats and shows the new status.
     */
    public final void updateRowInfo(SearchPattern pattern, int index, int count, int length) {
        if (pattern != null && this.rows.containsKey(pattern)) {
            SearchResultRow row = (SearchResultRow) this.rows.get(pattern);
            row.updateInfo(index, count, length);
        }
    }

    private void setRowText(SearchPattern pattern, String text) {
        if (pattern != null && this.rows.containsKey(pattern)) {
            ((SearchResultRow) this.rows.get(pattern)).setResultText(text);
        }
    }

    private void setRowIndex(SearchPattern pattern, int index) {
        if (this.rows.containsKey(pattern)) {
            ((SearchResultRow) this.rows.get(pattern)).rowIndex = index;
        }
    }

    /**
     * Rounds the last row's bottom edge up to a multiple of 28. Example: y 30 plus preferred
     * height 23 gives bottom 53; 53 / 28 is 1 with remainder 25, so 2 bands and a height of 56. A
     * bottom of 0 still gives one band of 28.
     */
    final void updateHeight() {
        int newHeight;
        if (this.lastRow == null) {
            return;
        }
        int top = this.lastRow.getY();
        int bottom = top + this.lastRow.getPreferredSize().height;
        int rows = bottom / 28;
        if (bottom % 28 > 0) {
            ++rows;
        }
        newHeight = rows > 0 ? rows * 28 : 28;
        // The size is only reapplied when it differs from the current height, so repeated resize
        // events do not revalidate without a change; a DocumentFrame host then adjusts its bottom
        // panel.
        if (newHeight != this.getHeight()) {
            Dimension newSize = new Dimension(this.getWidth(), newHeight);
            this.setPreferredSize(newSize);
            this.revalidate();
            if (this.host instanceof DocumentFrame) {
                ((DocumentFrame) this.host).updateBottomPanelHeight();
            }
        }
    }
}
