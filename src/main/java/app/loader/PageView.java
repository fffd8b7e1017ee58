/*
 * Draws a page of PageGrid blocks stacked top to bottom and maps positions to rows. computeMetrics
 * must run before getMaxWidth or getTotalHeight is read: it resizes each block, keeps the widest
 * width and the summed height, and counts the characters of every cell text. Rows are addressed in
 * two ways: a running index over all blocks for countRows, rowHeightAt and isSelected, and an int
 * of row plus a block multiple of 10000000 for locateRow and the highlight ranges. paint visits
 * every cell, draws those meeting the visible band, fills highlighted cells, colours text by
 * changeType and passes search hits to each cell.
 */
package app.loader;

import app.resources.UiResources;
import app.search.EntryList;
import app.search.HitCollector;
import app.search.HitKind;
import app.search.ResultRef;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PageView implements Cloneable {
    private static final String SEPARATORS = " \r\n,'.;?<>!\"(){}:/";
    private PageGrid[] blocks;
    private int top;
    private int maxWidth;
    private int totalHeight;
    private int charCount;
    /**
     * EXTERNAL_DATA and UNCHANGED are both drawn in the documentForeground colour.
     */
    private ChangeType changeType = ChangeType.EXTERNAL_DATA;
    /**
     * Start/end pairs in the encoding used by containsCell; null turns highlighting off.
     */
    private int[] highlightRows;
    private double zoomLevel;

    public PageView(PageGrid[] blocks) {
        this.blocks = blocks;
    }

    public final int countRows() {
        int total = 0;
        for (int blockIndex = 0; blockIndex < blocks.length; blockIndex++) {
            total += blocks[blockIndex].getRowHeights().length;
        }
        return total;
    }

    /**
     * row is a running index over all blocks. The height found is scaled by zoomLevel, and an
     * index past the last row gives 0.0.
     */
    public final double rowHeightAt(int row) {
        int counter = 0;
        for (int blockIndex = 0; blockIndex < blocks.length; blockIndex++) {
            PageGrid block = blocks[blockIndex];
            for (int rowIndex = 0; rowIndex < block.getRowHeights().length; rowIndex++) {
                if (row == counter) {
                    return blocks[blockIndex].getRowHeights()[rowIndex] * zoomLevel;
                }
                counter++;
            }
        }
        return 0.0;
    }

    public final void computeMetrics() {
        maxWidth = 0;
        totalHeight = 0;
        for (int blockIndex = 0; blockIndex < blocks.length; blockIndex++) {
            blocks[blockIndex].updateSize();
            if (blocks[blockIndex].getWidth() > maxWidth) {
                maxWidth = blocks[blockIndex].getWidth();
            }
            totalHeight += blocks[blockIndex].getHeight();
        }
        charCount = 0;
        for (int blockIndex = 0; blockIndex < this.blocks.length; blockIndex++) {
            PageGrid grid = this.blocks[blockIndex];
            int height = grid.getCells().length;
            // getCells()[0] is read for every block, so each grid needs at least one row.
            int width = grid.getCells()[0].length;
            for (int rowIndex = 0; rowIndex < height; rowIndex++) {
                for (int colIndex = 0; colIndex < width; colIndex++) {
                    if (grid.getCells()[rowIndex][colIndex] != null && grid.getCells()[rowIndex][colIndex].getText() != null) {
                        charCount += grid.getCells()[rowIndex][colIndex].getText().length();
                    }
                }
            }
        }
    }

    // The result encodes the row and the block as row + block * 10000000.
    public final int locateRow(int position) {
        // The for loop increments block once more after the row is found, so the multiplier is the
        // zero-based block index plus one, matching containsCell. Heights are unscaled, and a
        // position on a row boundary goes to the upper row. Example: two blocks, each with rows of
        // 10 and 10, and position 25 give row 0 of block index 1, so 0 + 2 * 10000000 = 20000000.
        // A negative position, or one past the total, gives -1.
        int found = -1;
        int previousTotal = 0;
        int total = 0;
        int block;
        for (block = 0; block < blocks.length && found == -1; block++) {
            PageGrid grid = blocks[block];
            for (int rowIndex = 0; rowIndex < grid.getRowHeights().length; rowIndex++) {
                total += grid.getRowHeights()[rowIndex];
                if (found == -1 && previousTotal <= position && total >= position) {
                    found = rowIndex;
                }
                previousTotal = total;
            }
        }
        if (found == -1) {
            return found;
        }
        return found + block * 10000000;
    }

    /**
     * Returns the first block whose cumulative row count reaches row, and row minus the rows of
     * earlier blocks. Example: blocks of 3 and 4 rows with row 5 give {1, 2}; a row past every
     * block gives {0, 0}.
     */
    private int[] locateBlock(int row) {
        int rows = 0;
        int offset = 0;
        int[] location = new int[2];
        for (int i = 0; i < blocks.length; i++) {
            if ((rows += blocks[i].getRowHeights().length) >= row) {
                location[0] = i;
                location[1] = row - offset;
                return location;
            }
            offset = rows;
        }
        return location;
    }

    /**
     * Resolves row as locateBlock does, then tests the block and local row against ranges. A row
     * past every block is tested as row 0 of block 0.
     */
    public final boolean isSelected(int[] ranges, int row) {
        int target = row;
        PageView view = this;
        int rows = 0;
        int offset = 0;
        int[] found = new int[2];
        for (int i = 0; i < view.blocks.length; i++) {
            if ((rows += view.blocks[i].getRowHeights().length) >= target) {
                found[0] = i;
                found[1] = target - offset;
                break;
            }
            offset = rows;
        }
        int[] resolved = found;
        return containsCell(ranges, resolved[1], resolved[0]);
    }

    // Ranges come in start/end pairs, each encoded as row + (block + 1) * 10000000.
    public static boolean containsCell(int[] ranges, int row, int block) {
        // An odd final entry has no partner and is ignored.
        for (int i = 0; i < ranges.length / 2; i++) {
            int start = ranges[i << 1];
            int end = ranges[(i << 1) + 1];
            // Decoding subtracts one from each block to get a zero-based index. Example: 20000003
            // is row 3 of block 1.
            int startBlock = start / 10000000;
            int startRow = start - startBlock * 10000000;
            int endBlock = end / 10000000;
            int endRow = end - endBlock * 10000000;
            endBlock--;
            // Endpoints may come in either order: blocks are swapped together with their rows, and
            // within a single block the rows are swapped.
            if (--startBlock > endBlock) {
                int temp = startRow;
                startRow = endRow;
                endRow = temp;
                int tempBlock = startBlock;
                startBlock = endBlock;
                endBlock = tempBlock;
            }
            if (startRow > endRow && startBlock == endBlock) {
                int temp = startRow;
                startRow = endRow;
                endRow = temp;
            }
            // A cell matches when it lies between the endpoints within one block, in a block
            // strictly between them, from the start row onward in the start block, or up to the
            // end row in the end block. Example: the pair 20000003, 30000001 covers row 5 of block
            // 1 but not row 2 of block 2.
            if (block == startBlock && row >= startRow && block == endBlock && row <= endRow) {
                return true;
            }
            if (block > startBlock && block < endBlock) {
                return true;
            }
            if (block == startBlock && row >= startRow && block < endBlock) {
                return true;
            }
            if (block == endBlock && row <= endRow && block > startBlock) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same character count as the end of computeMetrics, without resizing the blocks.
     */
    private void recountCharacters() {
        charCount = 0;
        for (int blockIndex = 0; blockIndex < blocks.length; blockIndex++) {
            PageGrid grid = blocks[blockIndex];
            int height = grid.getCells().length;
            int width = grid.getCells()[0].length;
            for (int rowIndex = 0; rowIndex < height; rowIndex++) {
                for (int colIndex = 0; colIndex < width; colIndex++) {
                    if (grid.getCells()[rowIndex][colIndex] != null && grid.getCells()[rowIndex][colIndex].getText() != null) {
                        charCount += grid.getCells()[rowIndex][colIndex].getText().length();
                    }
                }
            }
        }
    }

    /**
     * rowTop is the top of the current row in page coordinates, summed across blocks, and cells
     * are drawn at originY - scrollY + rowTop. A cell is drawn when the view's top or bottom edge
     * falls within its flag-based span height, or when the row top lies inside the view. Every row
     * is still visited.
     */
    public final void paint(Graphics2D g, int scrollY,
                            int viewHeight, int originX,
                            int originY, ResultRef currentRef, List results) {
        int rowTop = 0;
        int cumulative = 0;
        int viewBottom = viewHeight + scrollY;
        // Matches of the current result are tagged DOCUMENT; an empty results list counts as none.
        HitCollector collector = currentRef != null ? currentRef.getSource() : null;
        List highlightRefs = results != null && !results.isEmpty() ? results : null;
        for (int blockIndex = 0; blockIndex < blocks.length; blockIndex++) {
            PageGrid block = blocks[blockIndex];
            for (int rowIndex = 0; rowIndex < block.getRowHeights().length; rowIndex++) {
                cumulative += block.getRowHeights()[rowIndex];
                int cellX = originX;
                for (int colIndex = 0; colIndex < block.getColumnWidths().length; colIndex++) {
                    if (block.getCells()[rowIndex][colIndex] != null) {
                        if ((scrollY >= rowTop && scrollY <= rowTop + block.getSpanHeight(rowIndex + 1, colIndex))
                                || viewBottom >= rowTop && viewBottom <= rowTop + block.getSpanHeight(rowIndex + 1, colIndex)
                                || scrollY <= rowTop && viewBottom >= rowTop) {
                            // The highlight fill uses the cell's own span size and is drawn before
                            // the text; the colour is then reset to black.
                            if (highlightRows != null && containsCell(highlightRows, rowIndex, blockIndex)) {
                                g.setColor(UiResources.getColor("selectionHighlight"));
                                g.fillRect(cellX, originY - scrollY + rowTop, block.getCellWidth(rowIndex, colIndex), block.getCellHeight(rowIndex, colIndex));
                                g.setColor(Color.black);
                            }
                            if (changeType == ChangeType.DELETED) {
                                g.setColor(Color.RED);
                            } else if (changeType == ChangeType.INSERTED) {
                                g.setColor(Color.BLUE);
                            } else {
                                g.setColor(UiResources.getColor("documentForeground"));
                            }
                            Map map = new HashMap();
                            EntryList documentMatches;
                            if (collector != null && (documentMatches = collector.getMatch(blockIndex, colIndex, rowIndex)) != null) {
                                map.put(documentMatches, HitKind.DOCUMENT);
                            }
                            // Matches from all results are added into the first non-null EntryList
                            // found and tagged SEARCH_RESULT.
                            if (highlightRefs != null) {
                                EntryList combined = null;
                                for (ResultRef ref : (List<ResultRef>) highlightRefs) {
                                    ResultRef refCopy;
                                    EntryList matches;
                                    if ((matches = (refCopy = ref).getSource().getMatch(blockIndex, colIndex, rowIndex)) != null) {
                                        if (combined == null) {
                                            combined = matches;
                                            continue;
                                        }
                                        combined.addAll(matches.getItems());
                                    }
                                }
                                if (combined != null) {
                                    map.put(combined, HitKind.SEARCH_RESULT);
                                }
                            }
                            // With neither a current result nor a result list, the plain overload
                            // is used; otherwise the map version is called, even when the map is
                            // empty.
                            if (collector == null && highlightRefs == null) {
                                block.getCells()[rowIndex][colIndex].drawCell(g, cellX, originY - scrollY + rowTop, block.getCellHeight(rowIndex, colIndex));
                            } else {
                                block.getCells()[rowIndex][colIndex].drawCell(g, cellX, originY - scrollY + rowTop, block.getCellHeight(rowIndex, colIndex), map);
                            }
                        }
                    }
                    // x advances by the column width whether or not the cell was drawn.
                    cellX += block.getColumnWidths()[colIndex];
                }
                rowTop = cumulative;
            }
        }
    }

    public final PageGrid[] getBlocks() {
        return this.blocks;
    }

    public final int getMaxWidth() {
        return this.maxWidth;
    }

    public final int getTotalHeight() {
        return this.totalHeight;
    }

    private ChangeType getChangeType() {
        return this.changeType;
    }

    public final void setChangeType(ChangeType changeType) {
        this.changeType = changeType;
    }

    /**
     * The array is stored as given, so later changes to it show in the next paint.
     */
    public final void setHighlightRows(int[] rows) {
        this.highlightRows = rows;
    }

    public final int[] getHighlightRows() {
        return this.highlightRows;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int top) {
        this.top = top;
    }
}
