package app;

import base.DocumentNode;
import enter.AppStart;
import app.log.Pair;
import app.resources.AppState;

import java.util.List;
import java.util.Vector;

/**
 * Keeps selections as a list of ranges in drag order, so a range's start may come after its end
 * and every reader normalizes first. The last range in the list is the one resumeSelection
 * extends.
 */
public final class SelectionManager {

    private TextRow anchor = null;
    private SelectionRange current;
    private int anchorIndex;
    private List rows;
    private Vector ranges = new Vector(5, 5);
    private DocumentPanel host;
    /**
     * Shared by all instances, so AppStart.getMode().start() runs at most once per JVM however
     * many managers create selections.
     */
    private static volatile boolean initialized = false;

    public SelectionManager(DocumentPanel host) {
        this.host = host;
    }

    public final void setRows(List rows) {
        this.rows = rows;
        this.clearSelection(false);
    }

    /**
     * Does nothing with no ranges. Otherwise it makes the last range current and anchors at its
     * end row, so the drag continues from there.
     */
    public final void resumeSelection(int[] coords, int mouseX, int mouseY) {
        if (ranges.size() == 0)
            return;
        current = (SelectionRange) ranges.get(ranges.size() - 1);
        anchor = (current.end);
        updateSelection(coords, mouseX, mouseY);
    }

    /**
     * coords[0] is the item index and coords[1] the line within that row. An index past the item
     * count is ignored. A row tagged 67 drops the anchor and stops.
     */
    public final void updateSelection(int[] coords, int mouseX, int mouseY) {

        int idx = coords[0];
        int line = coords[1];
        if (idx >= host.getDocument().getItems().size())
            return;
        TextRow row = (TextRow) host.getDocument().getItems().get(idx);
        if (row.getRows()[0].getTag() == 67) {
            anchor = null;
            return;
        }
        if (current == null)
            return;

        // On entering another row, repaint every row between the old anchor and the new row so
        // rows skipped by a fast drag are redrawn. Row indexes are used directly as item
        // indexes, stepping -1 when moving up.
        if (row != anchor) {
            if (anchor != null && Math.abs((idx - anchorIndex)) > 0) {
                int from = (anchor.getIndex());
                int to = (row.getIndex());
                int step = 1;
                int ch = row.getCharIndexAt(host, mouseX, line);
                current.end = (row);
                current.endOffset = (ch + row.getLineStarts()[line]);
                if (from > to) {
                    step = -1;
                }
                for (int seg = from; seg != to; seg += step) {
                    TextRow t = (TextRow) host.getDocument().getItems().get(seg);
                    host.paintFrom(t);
                }
            }
            anchor = row;
            anchorIndex = idx;
        }
        // A negative offset, as for tag 67, leaves the range end unchanged.
        int ch = computeOffset(mouseX, mouseY, line, row);
        if (ch >= 0) {
            current.end = (row);
            current.endOffset = (ch);
            current.setReversed(true);
        }
        host.paintFrom(row);
    }

    /**
     * An index past the end is clamped to the last item. With no items, get(-1) throws and is
     * caught here. A negative offset adds no range and leaves current as it was.
     */
    public final void beginSelection(int[] coords, int mouseX, int mouseY) {
        try {

            int start = coords[0];
            int line = coords[1];

            if (start >= host.getDocument().getItems().size()) {
                start = host.getDocument().getItems().size() - 1;
            }
            TextRow node = (TextRow) (host.getDocument().getItems().get(start));
            int pos = (computeOffset(mouseX, mouseY, line, node));
            if (pos >= 0) {
                current = new SelectionRange(this, node, node, pos, pos);
                ranges.add(current);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the current range when it is null or selects nothing. Mode start is triggered only if
     * some selection remains.
     */
    public final void finishSelection() {
        if (current == null || (!current.isActive())) {
            ranges.remove(current);
            current = null;
        }
        if (current != null || ranges.size() != 0) {
            ensureStarted();
        }
        anchor = null;
    }

    public final void clearSelection(boolean repaint) {
        current = null;
        ranges.clear();
        if (repaint) {
            host.scrollToCaretIfNeeded();
        }
    }

    /**
     * Removes the clicked row from every range that contains it and returns true if any range
     * changed. A range spanning rows on both sides is split: rows 3..7 clicked at 5 become 3..4
     * and 6..7. The new half is inserted after the original and skipped.
     */
    public final boolean trimRanges(int[] coords, int mouseX, int mouseY) {
        int idx = coords[0];
        int line = coords[1];
        if (idx >= host.getDocument().getItems().size())
            return false;
        TextRow cursor = (TextRow) (host.getDocument().getItems().get(idx));
        int clickPos = computeOffset(mouseX, mouseY, line, cursor);
        boolean empty = false;
        int i = 0;
        while (i < ranges.size()) {
            SelectionRange r = (SelectionRange) ranges.get(i);
            boolean flipped = r.start.getIndex() > r.end.getIndex();
            TextRow start = flipped ? r.end : r.start;
            TextRow end = flipped ? r.start : r.end;
            boolean flippedOffset = flipped || r.start.getIndex() == r.end.getIndex() && r.startOffset > r.endOffset;
            int startOffset = flippedOffset ? r.endOffset : r.startOffset;
            int endOffset = flippedOffset ? r.startOffset : r.endOffset;
            if (start.getIndex() < cursor.getIndex() && cursor.getIndex() < end.getIndex()) {
                TextRow trim = (TextRow) (host.getDocument().getItems().get(cursor.getIndex() - 1));
                TextRow start2 = (TextRow) (host.getDocument().getItems().get(cursor.getIndex() + 1));
                SelectionRange r2 = new SelectionRange(this, start2, end, 0, endOffset);
                r2.setReversed(r.reversed);
                ranges.insertElementAt(r2, i + 1);
                if (flipped) {
                    r.start = trim;
                } else {
                    r.end = trim;
                }
                if (flippedOffset) {
                    r.startOffset = lineEndOffset(trim);
                } else {
                    r.endOffset = lineEndOffset(trim);
                }
                ++i;
                empty = true;
            } else if (cursor.getIndex() == start.getIndex() || cursor.getIndex() == end.getIndex()) {
                // A range that only begins or ends on the clicked row covers that row up to its
                // line end or from offset 0.
                if (cursor.getIndex() != start.getIndex()) {
                    startOffset = 0;
                }
                if (cursor.getIndex() != end.getIndex()) {
                    endOffset = lineEndOffset(cursor);
                }
                // Outside tag 38 rows, a click outside the covered offsets leaves the range alone.
                if (!(cursor.getRows()[0].getTag() == 38 || startOffset <= clickPos && clickPos <= endOffset)) {
                    ++i;
                    continue;
                }
                empty = true;
                if (start.getIndex() == end.getIndex()) {
                    ranges.remove(i);
                    // Offsets the ++i below, so the element that moved into slot i is still
                    // checked.
                    --i;
                } else if (cursor.getIndex() == start.getIndex()) {
                    TextRow next = (TextRow) (host.getDocument().getItems().get(cursor.getIndex() + 1));
                    if (flipped) {
                        r.end = next;
                    } else {
                        r.start = next;
                    }
                    if (flippedOffset) {
                        r.endOffset = 0;
                    } else {
                        r.startOffset = 0;
                    }
                } else if (cursor.getIndex() == end.getIndex()) {
                    TextRow prev = (TextRow) (host.getDocument().getItems().get(cursor.getIndex() - 1));
                    if (flipped) {
                        r.start = prev;
                    } else {
                        r.end = prev;
                    }
                    if (flippedOffset) {
                        r.startOffset = lineEndOffset(prev);
                    } else {
                        r.endOffset = lineEndOffset(prev);
                    }
                }
            }
            ++i;
        }
        if (empty) {
            host.paintFrom(cursor);
        }
        return empty;
    }

    /**
     * Returns the offset within the row, meaning line start plus index in that line, or -1 when
     * the row cannot hold a selection point (tag 67).
     */
    private int computeOffset(int mouseX, int mouseY, int line, TextRow row) {
        byte rowType = row.getRows()[0].getTag();

        if (rowType == 67) {
            return -1;
        }
        if (rowType == 37) {
            if (row.getRows()[0].getImage() != null) {
                return row.getRows()[0].getImage().locateRow(mouseY - row.getBaseOffset() - 10);
            }
            return 1;
        }
        if (rowType == 38) {
            return 0;
        }
        return (row.getCharIndexAt(host, mouseX, line) + row.getLineStarts()[line]);
    }

    /**
     * Offset just past a row's last position, using the same cases as computeOffset. Image rows
     * add 10000 * 1000, the same base spansFor and selectAll use.
     */
    private static int lineEndOffset(TextRow row) {
        byte tag = row.getRows()[0].getTag();
        if (tag == 67) {
            return -1;
        } else if (tag == 37) {
            if (row.getRows()[0].getImage() != null) {
                return row.getRows()[0].getImage().getBlocks()[0].getRowHeights().length + 10000 * 1000;
            }
            return 1;
        } else if (tag == 38) {
            return 1;
        } else {
            return row.getText(false).length();
        }
    }

    /**
     * Selects the word around the clicked point as its own range. A null row or coords, or a
     * negative index, is ignored.
     */
    public final void addRangeAt(TextRow row, int[] coords, int mouseX) {
        if (row == null || coords == null || coords[0] < 0) {
            return;
        }
        int pos = row.getCharIndexAt(host, mouseX, coords[1]);
        Pair word = row.getWordBounds(pos + row.getLineStarts()[coords[1]]);
        ranges.add(new SelectionRange(this, row, row, ((Integer) word.getFirst()).intValue(), ((Integer) word.getSecond()).intValue()));
        ensureStarted();
    }

    public final void addWholeRow(TextRow row) {
        if (row == null) {
            return;
        }
        ranges.add(new SelectionRange(this, row, row, 0, lineEndOffset(row)));
        ensureStarted();
    }

    /**
     * rows must be set and non-empty, otherwise get(-1) throws. Replaces all ranges with one
     * running from offset 0 of the first row to the end of the last.
     */
    public final void selectAll() {
        ranges.clear();
        int last = rows.size();
        DocumentNode rowNode0 = ((TextRow) (rows.get(last - 1))).getRows()[0];
        int offset2 = ((TextRow) (rows.get(last - 1))).getText(false).length();

        if (rowNode0.getTag() == 37) {
            if (rowNode0.getImage() != null) {
                offset2 = rowNode0.getImage().getBlocks()[0].getRowHeights().length + 10000 * 1000;
            }
        }

        ranges.add(new SelectionRange(this, (TextRow) (rows.get(0)), (TextRow) (rows.get(last - 1)), 0, offset2));
        host.scrollToCaretIfNeeded();
    }

    /**
     * Selects the row plus the following rows that are deeper or not a plain type, stopping at the
     * first plain row at the same or lower depth. The row must be in the items, since indexOf -1
     * makes get(-1) throw.
     */
    private void selectRelated(TextRow row) {
        clearSelection(true);
        TextRow end = null;
        if (row == null || !AppState.isPlainType(row.getRows()[0].getTag(), true)) {
            return;
        }
        short depth = row.getRows()[0].getDepth();
        int idx = host.getDocument().getItems().indexOf(row);
        int size = host.getDocument().getItems().size();
        TextRow cursor;
        while (idx < size && ((cursor = (TextRow) (host.getDocument().getItems().get(idx))).getRows()[0].getDepth() > depth || row == cursor || !AppState.isPlainType(cursor.getRows()[0].getTag(), true))) {
            end = cursor;
            ++idx;
        }
        if (end != null) {
            ranges.add(new SelectionRange(this, row, end, 0, end.getText(false).length()));
        }
    }

    /**
     * Returns [from, to] pairs to highlight in this row, or null. For a range from row 4 offset 3
     * to row 6 offset 2, row 5 gives {0, len} and row 4 gives {3, len(row 4)}.
     */
    public final int[] spansFor(TextRow row) {
        if (ranges.size() == 0) {
            return null;
        }
        int[] out = null;
        int total = ranges.size();
        int counter = 0;
        int rowIndex = row.getIndex();
        boolean wholeRow = false;
        // Head and tail flags accumulate across ranges, so two ranges that together cover both
        // ends make the whole row highlighted.
        boolean hasHead = false;
        boolean hasTail = false;
        int i = 0;
        while (i < total) {
            SelectionRange r = (SelectionRange) ranges.get(i);
            boolean flipped = r.start.getIndex() > r.end.getIndex();
            boolean flippedOffset = flipped || r.start.getIndex() == r.end.getIndex() && r.startOffset > r.endOffset;
            int start = flipped ? r.end.getIndex() : r.start.getIndex();
            int end = flipped ? r.start.getIndex() : r.end.getIndex();
            int soffset = flippedOffset ? r.endOffset : r.startOffset;
            int eoffset = flippedOffset ? r.startOffset : r.endOffset;
            if (start < rowIndex && rowIndex < end) {
                wholeRow = true;
                break;
            }
            if (start == rowIndex && rowIndex < end || rowIndex == end && eoffset == row.getText(false).length()) {
                hasTail = true;
            }
            if (start < rowIndex && end == rowIndex || rowIndex == start && soffset == 0) {
                hasHead = true;
            }
            if (hasHead && hasTail) {
                wholeRow = true;
                break;
            }
            ++counter;
            ++i;
        }
        int pos = 0;
        i = 0;
        while (i < total) {
            SelectionRange r2 = (SelectionRange) ranges.get(i);
            int start = r2.start.getIndex();
            int end = r2.end.getIndex();
            int soffset = r2.startOffset;
            int eoffset = r2.endOffset;
            TextRow sRow = r2.start;
            if (r2.start.getIndex() > r2.end.getIndex()) {
                sRow = r2.end;
                soffset = r2.endOffset;
                eoffset = r2.startOffset;
                start = r2.end.getIndex();
                end = r2.start.getIndex();
            }
            if (r2.start.getIndex() == r2.end.getIndex() && r2.startOffset > r2.endOffset) {
                sRow = r2.end;
                soffset = r2.endOffset;
                eoffset = r2.startOffset;
                start = r2.end.getIndex();
                end = r2.start.getIndex();
            }
            if (row.getRows()[0].getTag() == 38) {
                if (start <= rowIndex && rowIndex <= end) {
                    out = new int[]{0, 1};
                    return out;
                }
            } else if (row.getRows()[0].getTag() != 37) {
                if (!wholeRow && counter == 0) {
                    return null;
                }
                if (wholeRow) {
                    out = new int[2];
                    out[0] = 0;
                    out[1] = row.getText(false).length();
                    return out;
                }
                // Sized from counter, one pair per range. A range that does not touch this row
                // leaves its pair at 0, 0.
                out = out == null ? new int[counter << 1] : out;
                if (start == rowIndex && end == rowIndex && (soffset != 0 || eoffset != row.getText(false).length())) {
                    out[pos] = soffset;
                    out[pos + 1] = eoffset;
                }
                if (start == rowIndex && rowIndex != end) {
                    out[pos] = soffset;
                    out[pos + 1] = sRow.getText(false).toString().length();
                }
                if (start != rowIndex && rowIndex == end) {
                    out[pos] = 0;
                    out[pos + 1] = eoffset;
                }
                pos += 2;
            } else if (row.getRows()[0].getImage() != null) {
                int len = 0;
                int segCount = row.getRows()[0].getImage().getBlocks().length;
                int imageLen = row.getRows()[0].getImage().getBlocks()[segCount - 1].getRowHeights().length;
                int j = 0;
                while (j < segCount) {
                    len += row.getRows()[0].getImage().getBlocks()[j].getRowHeights().length;
                    ++j;
                }
                if (start < rowIndex && rowIndex < end) {
                    // End bounds add segCount * 10000000 to a char count. With segCount 2 and
                    // imageLen 40, the bound is 20000039.
                    out = appendSpan(out, 10000 * 1000, segCount * 10000000 + imageLen - 1);
                }
                if (start == rowIndex && rowIndex != end) {
                    out = appendSpan(out, soffset, segCount * 10000000 + len - 1);
                }
                if (start != rowIndex && rowIndex == end) {
                    out = appendSpan(out, 10000 * 1000, eoffset);
                }
                if (start == rowIndex && rowIndex == end) {
                    out = appendSpan(out, soffset, eoffset);
                }
            } else if (start < rowIndex && rowIndex < end || start == rowIndex && rowIndex != end || start != rowIndex && rowIndex == end || start == rowIndex && rowIndex == end) {
                out = new int[2];
                out[0] = 0;
                out[1] = 1;
            }
            ++i;
        }
        return out;
    }

    /**
     * Returns a new array two longer with the pair appended, so {5, 9} plus (1, 3) gives {5, 9, 1,
     * 3}. A null array gives a new two-element array. The pair (0, 0) is dropped and arr returned
     * as is.
     */
    private static int[] appendSpan(int[] arr, int from, int to) {
        if (from == 0 && to == 0) {
            return arr;
        }
        int size = 1;
        int[] out;
        if (arr == null) {
            out = new int[2];
        } else {
            out = new int[arr.length + 2];
            int i = 0;
            while (i < arr.length) {
                out[i] = arr[i];
                ++i;
            }
            size = out.length / 2;
        }
        out[((size - 1) << 1)] = from;
        out[((size - 1) << 1) + 1] = to;
        return out;
    }

    /**
     * Counts covered rows, both ends included: rows 4..6 count 3.
     */
    private int totalLength() {
        int total = 0;
        for (int i = 0; i < ranges.size(); ++i) {
            SelectionRange r = (SelectionRange) ranges.get(i);
            total += 1 + Math.abs(r.end.getIndex() - r.start.getIndex());
        }
        return total;
    }

    /**
     * Returns the live vector, so callers' changes alter the selection.
     */
    public final Vector getRanges() {
        return ranges;
    }

    /**
     * rows is the list passed to setRows, so clearing it also empties the caller's list. Most
     * methods throw after this.
     */
    public final void release() {
        current = null;
        host = null;
        if (ranges != null) {
            ranges.clear();
        }
        if (rows != null) {
            rows.clear();
        }
        ranges = null;
        rows = null;
        anchor = null;
    }

    @Override
    protected final void finalize() {
        this.current = null;
        this.host = null;
        if (this.ranges != null) {
            this.ranges.clear();
        }
        this.ranges = null;
        this.rows = null;
        this.anchor = null;
    }

    /**
     * Counts rows the way totalLength does. Ranges are kept until the total would pass maxChars,
     * the crossing range is cut, and later ranges are dropped. With 3 rows already counted, a
     * 5-row forward range from rank 10 and maxChars 6, remaining is 3: the end moves to rank 13
     * with endOffset -1, and 6 is returned.
     */
    public final int truncateTo(int maxChars) {
        int accumulated = 0;
        int i = 0;
        int rangeCount = ranges.size();

        while (i < rangeCount) {
            SelectionRange r = (SelectionRange) ranges.get(i);
            i++;
            int rowStart = r.getStart().getIndex();
            int rowEnd = r.getEnd().getIndex();
            int span = 1 + java.lang.Math.abs(rowEnd - rowStart);

            if (accumulated + span <= maxChars) {
                accumulated += span;
            } else {
                int remaining = maxChars - accumulated;
                if (rowStart <= rowEnd) {
                    r.setEndOffset(-1);
                    r.setEnd(host.getDocument().findItemByRank(rowStart + remaining));
                } else {
                    r.setEnd(host.getDocument().findItemByRank(rowStart - remaining + 1));
                    r.setEndOffset(0);
                }
                accumulated += remaining;
                break;
            }
        }

        // i already counts the cut range, so setSize keeps it. When every range fits, nothing is
        // dropped.
        if (i < rangeCount) {
            ranges.setSize(i);
        }
        return accumulated;
    }

    private static void ensureStarted() {
        if (!initialized) {
            AppStart.getMode().checkTextSelectionSetting();
            initialized = true;
        }
    }
}
