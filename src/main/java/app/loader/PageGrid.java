/*
 * Grid of TextBox cells with one width per column and one height per row, sized and drawn as a
 * table. Cell extents come in two ways: getSpanWidth and getSpanHeight follow marker values in
 * spanFlags, while getCellWidth and getCellHeight use the row and column spans stored in each
 * cell. updateSize totals the arrays into width and height, so it must run after the arrays are
 * filled and before getWidth or getHeight are read. The arrays are handed out without copying, so
 * callers fill them in place.
 */
package app.loader;

import base.TextBox;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class PageGrid {
    private BufferedImage image;
    private int[][] spanFlags;
    int[] columnWidths;
    int[] rowHeights;
    private int width;
    private int height;
    TextBox[][] cells;
    private int pendingCount;
    private byte alignH;
    private byte alignV;
    public int gap;
    private byte borderStyle;
    private byte borderWidth;
    private byte fillStyle;
    private int cellGap;
    private int offsetX;
    private int offsetY;
    private String label;
    private int rowCount;
    private int columnCount;

    public PageGrid(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        // spanFlags has one extra row and column, so getSpanHeight, which takes a one-based row,
        // can read index rowCount.
        spanFlags = new int[this.rowCount + 1][this.columnCount + 1];
        columnWidths = new int[this.columnCount];
        rowHeights = new int[this.rowCount];
        cells = new TextBox[this.rowCount][this.columnCount];
    }

    /**
     * Adds column widths from column rightward while the flag is 3, stopping after the last
     * column; returns 0 when the first flag is not 3. Example: widths 50, 30 and 20 with flags 3,
     * 3, 0 from column 0 give 80.
     */
    public final int getSpanWidth(int row, int column) {
        int width = 0;
        while (spanFlags[row][column] == 3) {
            width += columnWidths[column];
            column++;
            if (column == columnCount) {
                return width;
            }
        }
        return width;
    }

    /**
     * Takes a one-based row. It starts from the height of row - 1 and keeps adding the next row's
     * height while the flag at [row][column] is 2. Example: heights 10, 12 and 14, with
     * flags[1][c] = 2 and flags[2][c] = 0: a call with row 1 gives 10 + 12 = 22.
     */
    public final int getSpanHeight(int row, int column) {
        int height = rowHeights[row - 1];
        for (; spanFlags[row][column] == 2; row++) {
            height += rowHeights[row];
        }
        return height;
    }

    /**
     * Zero-based row. Adds the heights of the following rows up to the cell's row span, stopping
     * at the grid's last row; a span of 0 or 1 gives the row's own height. Example: with three
     * rows, row 1 and span 3 add only row 2.
     */
    public final int getCellHeight(int row, int column) {
        int height = rowHeights[row];
        byte rowSpan = TextBox.getRowSpan(cells[row][column]);
        for (int k = 1; k + row < cells.length && column < cells[row + k].length && k < rowSpan; k++) {
            height += rowHeights[row + k];
        }
        return height;
    }

    /**
     * Works like getCellHeight across columns; a span of 0 or 1 returns the column's own width.
     */
    public final int getCellWidth(int row, int column) {
        int width = columnWidths[column];
        byte columnSpan = TextBox.getColumnSpan(cells[row][column]);
        for (int k = 1; row < cells.length && k + column < cells[row].length && k < columnSpan; k++) {
            width += columnWidths[column + k];
        }
        return width;
    }

    /**
     * Draws cells row by row. x advances by column widths, empty cells included, and y by row
     * heights; each cell receives its flag-based span height.
     */
    private void paintCells(Graphics2D graphics, int x, int y) {
        int startX = x;
        int yOffset = 0;
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                if (cells[row][column] != null) {
                    cells[row][column].drawCell(graphics, x, y + yOffset, getSpanHeight(row + 1, column));
                }
                x += this.columnWidths[column];
            }
            yOffset += rowHeights[row];
            x = startX;
        }
    }

    public final void updateSize() {
        int totalWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < rowCount; i++) {
            totalHeight += rowHeights[i];
        }
        for (int i = 0; i < columnCount; i++) {
            totalWidth += columnWidths[i];
        }
        width = totalWidth;
        height = totalHeight;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    private BufferedImage getImage() {
        return this.image;
    }

    private void setImage(BufferedImage image) {
        this.image = image;
    }

    public final int[][] getSpanFlags() {
        return this.spanFlags;
    }

    private void setSpanFlags(int[][] spanFlags) {
        this.spanFlags = spanFlags;
    }

    public final int[] getColumnWidths() {
        return this.columnWidths;
    }

    private void setColumnWidths(int[] columnWidths) {
        this.columnWidths = columnWidths;
    }

    public final int[] getRowHeights() {
        return this.rowHeights;
    }

    public final TextBox[][] getCells() {
        return this.cells;
    }

    public final void setLineSpacing(int lineSpacing) {
    }

    public final byte getAlignH() {
        return this.alignH;
    }

    public final void setAlignH(byte alignH) {
        this.alignH = alignH;
    }

    public final byte getAlignV() {
        return this.alignV;
    }

    public final void setAlignV(byte alignV) {
        this.alignV = alignV;
    }

    public final void setBorderStyle(byte borderStyle) {
    }

    public final void setBorderWidth(byte borderWidth) {
    }

    public final void setFillStyle(byte fillStyle) {
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getRowCount() {
        return this.rowCount;
    }

    public final int getColumnCount() {
        return this.columnCount;
    }
}
