/*
 * Lays out document rows on printed pages and draws them, either into a printer Graphics2D or into
 * a grayscale off-screen image. For structured documents, renderPage feeds items to layoutItem,
 * and placeBlockLine assigns each line to the left column (pending), the right column (placed) or
 * nowhere when the page is full; drawPage then paints both columns, the footer and the header.
 * renderBlock instead stacks whole blocks, and paginate handles plain styled paragraphs in two
 * passes: a counting pass that records page starts in pageBreaks, then one drawing pass per page.
 * All of these share the column vectors, the currentX/currentY drawing cursor and the static page
 * size, so setPageWidth and setPageHeight must run first, and reset must clear the areas before
 * each page.
 */
package app.print;

import app.loader.PageView;

import app.DocumentLayout;
import app.GlyphRun;
import app.TextRow;
import app.loader.ChangeType;
import app.resources.AppState;
import app.ui.PrintDialog;
import base.DocumentNode;
import base.Handle;
import base.OptionFlags;
import base.PageNavigator;
import base.StyledText;
import codec.DateFormatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;

public final class DocumentPrinter implements Printable {
  /**
   * Column widths come from these options through contentWidth; the second constructor sets
   * compareMode from the document's compared time states.
   */
  private OptionFlags options;

  private double offset;

  /**
   * Holds the block or handle drawn last; renderBlock and renderPage return the cached image
   * unchanged when asked for the same key with no target graphics.
   */
  private Object cachedKey = null;

  /**
   * When true, drawHeader appends a suffix to the document title.
   */
  private boolean unified = false;
  private double cursor;

  /**
   * Page size is static, so it is shared by every printer instance and must be set before any
   * layout or drawing.
   */
  private static int pageWidth;
  private static int pageHeight;

  /**
   * Used as the side margin when measuring rows and as the top margin for both columns.
   */
  private static int margin = 36;

  private float indent = 0f;
  private float startY = 0f;

  /**
   * These are the area codes measureArea accepts; placeBlockLine reuses AREA_CURRENT, AREA_NEXT
   * and RESULT_FAIL as its result for left column, right column and no room.
   */
  private static byte AREA_CURRENT = (byte) 0;
  private static byte AREA_NEXT = (byte) 1;
  private static byte AREA_FOOTER = (byte) 2;
  private static byte RESULT_FAIL = (byte) -1;
  private static byte AREA_FIXED = (byte) 3;

  private static int flag = 1;
  /**
   * Drawing cursor: drawBlockLine draws at (currentX, currentY) and advances currentY by the
   * height of each line it draws.
   */
  private int currentX = 0;
  private double currentY = margin;

  private static int gap = 10;
  private static int topMargin = margin;

  /**
   * Position in placed where flushPending and fillTo insert lines moved over from the left column;
   * placeBlockLine sets it just past the spacer of a full-width element.
   */
  private int insertIndex = 0;
  /**
   * Right column: line handles plus spacers, which are handles with num -5 whose d holds a height
   * to skip.
   */
  private Vector placed = new Vector(20);
  /**
   * Left column, filled first by placeBlockLine while atLineStart is true.
   */
  private Vector pending = new Vector(20);
  /**
   * Lines drawn at the bottom of the page; collectRows fills it from layoutCache.
   */
  private Vector footer = new Vector(20);

  /**
   * Maps a page counter (Integer) to a Vector of handles for table rows wider than the page; each
   * handle's d is the y at which drawAnchors redraws the row.
   */
  private Hashtable pageAnchors = new Hashtable(100);

  /**
   * Maps a row to the Double scale drawBlockLine applies when drawing that row as an image;
   * placeBlockLine stores 1.0 for image rows.
   */
  private Hashtable scales = new Hashtable(100);

  private String title;
  private boolean atLineStart = true;

  private BufferedImage image = null;

  /**
   * Maps a DocumentNode to its measured TextRow; measureRows fills it and collectRows reads it.
   */
  private Hashtable layoutCache = new Hashtable(100);

  private Vector blocks = null;
  /**
   * Blocks already on the current page in renderBlock; measureArea(AREA_FIXED) sums their heights.
   */
  private Vector pageBlocks = null;

  /**
   * pageIndex of the previous print call; print draws content only when a call repeats this index,
   * or when pageFormat is null.
   */
  private int lastPage = 0;
  /**
   * Pages laid out so far: layoutItem increments it on overflow, it keys pageAnchors, and paginate
   * uses it to count pages.
   */
  private int pageCounter = 0;
  private boolean showGuides = true;

  private PrintPreviewDialog preview;
  private JLabel statusLabel;

  private static Runtime runtime;

  private static AffineTransform identity;
  private static BufferedImageOp transformOp;
  private int pageTotal;
  /**
   * Number of anchor pages already printed by the extra print calls after the last regular page.
   */
  private int printedCount;

  private static final byte KIND_NONE = (byte) 2;

  private Vector texts;
  /**
   * One PageBreak per page, recording the paragraph and line where that page begins; paginate
   * fills it in its counting pass.
   */
  private Vector pageBreaks = new Vector(10);

  private static int tally;

  static {
    Runtime.getRuntime();
    identity = new AffineTransform();
    new AffineTransformOp(identity, AffineTransformOp.TYPE_BILINEAR);
  }

  /**
   * Used for plain paragraph printing through paginate; options stays null, so contentWidth
   * returns the full width passed to it.
   */
  public DocumentPrinter(PrintPreviewDialog preview, Vector paragraphs) {
    texts = paragraphs;
    this.preview = preview;

    pageCounter = 0;
  }

  /**
   * The preview must already hold a document, since compareMode is read from it here.
   */
  public DocumentPrinter(PrintPreviewDialog preview, OptionFlags opt) {
    this.preview = preview;

    options = opt;
    options.compareMode = this.preview.document.getComparedTimeStates() != null;

    pageCounter = 0;
  }

  public final OptionFlags getOptions() {
    return options;
  }

  public final BufferedImage getImage() {
    return image;
  }

  public final Hashtable getPageAnchors() { return pageAnchors; }

  public final void setUnified(boolean unified) {
    this.unified = unified;
  }

  /**
   * Sets lastPage to -1, which no page index equals, so the first print call for page 0 only
   * records the index.
   */
  public final void resetLastPage(int lastPage) { this.lastPage = -1; }

  public final void setStatusLabel(JLabel label) { statusLabel = label; }

  public static void resetFlag(int flag) { DocumentPrinter.flag = 1; }

  public final void setShowGuides(boolean showGuides) {
    this.showGuides = showGuides;
  }

  public static void setPageWidth(int width) {
    pageWidth = width;
  }

  public static void setPageHeight(int height) {
    pageHeight = height;
  }

  public static int getPageWidth() {
    return pageWidth;
  }

  public static int getPageHeight() {
    return pageHeight;
  }

  private void setBlocks(Vector blocks) {
    this.blocks = blocks;
  }

  public final Vector getBlocks() {
    return blocks;
  }

  public final void setIndent(float indent) {
    this.indent = indent;
  }

  public final void setStartY(float startY) {
    this.startY = startY;
  }

  public final int getPageTotal() {
    return pageTotal;
  }

  /**
   * Starts at the given block's position in blocks, clears the page, then adds blocks in order
   * while the fixed-area height plus the next block's height stays within pageHeight, drawing
   * every line of each added block at width pageWidth - 30. For example, with pageHeight 800 and
   * block heights 300, 300 and 300, the first two fit (600) and the third would reach 900, so
   * drawing stops there.
   */
  public final BufferedImage renderBlock(TextRow block, Graphics2D target) {

    if(!(cachedKey == block && target == null)) {
      Graphics2D g = null;

      cachedKey = block;

      int index = blocks.indexOf(block);
      currentY = 0;
      g = prepareGraphics(true, target);

      // reset runs after prepareGraphics and sets currentY back to 0, so the first block is drawn
      // at the very top.
      reset();

      for(;;){
        final TextRow el = (TextRow) blocks.get(index);
        boolean fits;

        if(fits = measureArea(AREA_FIXED) + el.getHeight() <= pageHeight) {
          pageBlocks.add(el);
        }

        if(fits) {
          for(int n = 0; n < el.getLineCount(); n++)
            drawBlockLine(el, n, pageWidth - 30, g);
        }

        // index moves forward only after a block fitted, so the loop ends at the first block that
        // does not fit or after the last block.
        if(!fits || ++index == blocks.size()) {
          break;
        }
      }
    }

    return image;
  }

  /**
   * Adds the block to the page if it still fits under the page height.
   */
  public final boolean tryAddBlock(final TextRow block) {
    // Same test as renderBlock, but this method only records the block and draws nothing.
    if(measureArea(AREA_FIXED) + block.getHeight() <= pageHeight) {
      pageBlocks.add(block);

      return true;
    }

    return false;
  }

  public final int layoutItem(final Handle handle) {
    TextRow block;

    // Tag 37 rows are tables: their line count becomes the table's row count, or 1 when there is
    // no table image so that a single placeholder box is placed.
    if((block = handle.item).getRows()[0].getTag() == 37) {
      if(block.getRows()[0].getImage() != null) {
        block.setLineCount(block.getRows()[0].getImage().countRows());
      }else{
        block.setLineCount(1);
      }
    }

    int[] indexBuffer = null;

    // With preserveFormat, the table's marker ranges serve as the row selection, and the
    // unselected rows are skipped below.
    if(PrintPreviewDialog.preserveFormat && block.getRows()[0].getTag()
            == 37) {
      indexBuffer = block.getMarkerRanges();
    }

    boolean isFirst = true;

    // handle.num is the line to resume from. The return value is the first line that did not fit,
    // or -1 when the whole item was placed.
    for (int n = handle.num; n < block.getLineCount(); n++) {
      // rows the table does not show are skipped
      if(indexBuffer != null && block.getRows()[0].getImage() != null && !block.getRows()[0]
              .getImage().isSelected(indexBuffer, n)) {
        continue;
      }

      // Records the first shown row as the block's index; measureArea and drawBlockLine add 10
      // pixels of space above that row.
      if(indexBuffer != null && isFirst) {
        block.setIndex(n);
      }

      isFirst = false;

      byte resultCode = placeBlockLine(block, n);

      if(resultCode == RESULT_FAIL) {
        // Counting the page here means anchors recorded for the next page use the new counter as
        // their key.
        pageCounter++;

        return n;
      }
    }

    return -1;
  }

  /**
   * Returns true only when the row has a table image and index is not among its selected rows.
   */
  private static boolean isFiltered(final int index, final int[] cachedMarkerRanges,
                                   final TextRow row) {
    if(row.getRows()[0].getImage() == null) {
      return false;
    }else if(!row.getRows()[0].getImage().isSelected(cachedMarkerRanges, index)) {
      return true;
    }

    return false;
  }

  /**
   * Measures each node as a TextRow at width pageWidth - 2 * margin and returns the sum of the
   * heights; for example, pageWidth 600 gives a measuring width of 528. Only the first layout for
   * a node is cached, so a later call does not replace it.
   */
  private int measureRows(DocumentNode[] nodes) {
    int total = 0;

    for(int n = 0; n < nodes.length; n++) {
      TextRow rowLayout = new TextRow(nodes[n]);

      DocumentLayout.measureRow(rowLayout, margin, pageWidth - 2 * margin, false, null);

      total += rowLayout.getHeight();

      if(layoutCache.get(nodes[n]) == null) {
        this.layoutCache.put(nodes[n], rowLayout);
      }
    }

    return total;
  }

  /**
   * Draws one row of a table at (x, y): the table is painted from the row's top for the row's
   * height.
   */
  private static void drawRow(PageView table, Graphics2D g, int row, int x, int y) {
    // The painted slice starts at the sum of the heights of all earlier rows; for example, with
    // row heights 20 and 30, row 2 starts at 50.
    int top = 0;
    for (int i = 0; i < row; i++) {
      top += (int) table.rowHeightAt(i);
    }
    table.paint(g, top, (int) table.rowHeightAt(row), x, y, null, null);
  }

  public static float contentWidth(final float x, OptionFlags options) {
    float scaledWidth = x;

    // With options given, the width is half of x minus 10, or minus 15 in compare mode, leaving
    // room for the 5-pixel shift drawBlockLine applies. Without options it is x. For example, 280
    // becomes 130.
    return options != null ? (!options.compareMode
            ? scaledWidth / 2 - 10
            : scaledWidth / 2 - 15): scaledWidth;
  }

  private static float usableWidth(float scaledWidth, final boolean filtered,
                                   OptionFlags options) {
    return options == null ? (!options.compareMode
            ? scaledWidth / 2 - 10
            : scaledWidth / 2 - 15): (!options
            .compareMode ? scaledWidth: scaledWidth - 5);
  }

  /**
   * Places one line of the block in the left or right column; wide images and
   * tables go into the left column with a spacer on the right.
   */
  private byte placeBlockLine(final TextRow block, final int currentLine) {
    // depth is the height this line needs; for text rows it comes from the row's marker range for
    // the line.
    double depth = 0.0;

    if(block.getRows()[0].getTag() != 37) {
      depth = block.getMarkerRanges()[currentLine];
    }

    // The three area heights are taken before anything is added, so every fit test below compares
    // against the page as it stood on entry.
    double footerHeight = measureArea(AREA_FOOTER);
    double leftHeight = measureArea(AREA_CURRENT);
    double rightHeight = measureArea(AREA_NEXT);

    // Tag 38 rows with image data take the image height as their depth, and that height is also
    // stored as the row's first marker and the block's height.
    if(block.getRows()[0].getTag() == 38
            && block.getRows()[0].getImageData() != null) {
      block.getRows()[0].getLineNumber();

      Dimension d = block.getRows()[0].getImageSize();
      double width = d.getWidth();
      depth = block.getMarkerRanges()[0] = (int) d.getHeight();

      block.setHeight((int) depth);

      // An image wider than one column spans the page: it must fit under the left column together
      // with the footer, or the page is full.
      if(width > contentWidth(pageWidth, this.options)) {
        if(!(measureArea(AREA_FOOTER) + measureArea(AREA_CURRENT) + depth <= pageHeight)) {
          return RESULT_FAIL;
        }

        currentX = 0;
        atLineStart = true;

        double current = measureArea(AREA_CURRENT);
        double next = measureArea(AREA_NEXT);

        // The right column is padded to the left column's height first, and then a spacer of the
        // image's depth is added, so lines placed later in both columns start below the image.
        if(next < current) {
          placed.add(new Handle(current - next, -5));
        }

        pending.add(new Handle(block, currentLine));
        placed.add(new Handle(depth, -5));

        // Lines moved over by flushPending or fillTo are inserted after this spacer, keeping them
        // below the image.
        insertIndex = placed.size();

        Object imageRow = block.getRows()[0];

        scales.remove(imageRow);
        scales.put(imageRow, new Double(1.0));

        return AREA_CURRENT;
      }

      Object unscaledRow = block.getRows()[0];

      scales.remove(unscaledRow);
      scales.put(unscaledRow, new Double(1.0));
    }

    if(block.getRows()[0].getTag() == 37 && block.getRows()[0].getImage() != null) {
      int tableWidth = block.getRows()[0].getImage().getMaxWidth();

      block.getIndex();

      int x = (int) Math.floor(tableWidth * 1000) / 1000;

      // For a table, depth is the height of the current row.
      depth = block.getRows()[0].getImage().rowHeightAt(currentLine);

      // A table wider than one column is placed the same way as a wide image: left column, padded
      // right column and a spacer of equal depth.
      if(x > contentWidth(pageWidth, this.options)) {
        if(!(measureArea(AREA_FOOTER) + measureArea(AREA_CURRENT) + depth <= pageHeight)) {
          return RESULT_FAIL;
        }

        currentX = 0;
        atLineStart = true;

        double current = measureArea(AREA_CURRENT);
        double next = measureArea(AREA_NEXT);

        if(next < current) {
          placed.add(new Handle(current - next, -5));
        }

        pending.add(new Handle(block, currentLine));
        placed.add(new Handle(depth, -5));

        insertIndex = placed.size();

        // tables wider than the page are printed again later from this anchor
        if(x > pageWidth && showGuides) {
          Integer key = new Integer(pageCounter);
          Vector anchors;

          if((anchors = (Vector) pageAnchors.remove(key)) == null) {
            anchors = new Vector(50);
          }

          Handle anchor = new Handle(block, currentLine);

          // The anchor's y is the footer height plus the left column's height, the height measured
          // before this row was added.
          anchor.d = footerHeight + current;

          anchors.add(anchor);
          pageAnchors.put(key, anchors);
        }

        return AREA_CURRENT;
      }
    }

    // While the left column is still open, the line goes there if it fits. Otherwise the rest of
    // the page moves to the right column: with pageHeight 800, no footer, a left column of 790 and
    // depth 14, 804 exceeds 800, so the line goes right.
    if(atLineStart) {
      if(footerHeight + leftHeight + depth <= pageHeight) {
        pending.add(new Handle(block, currentLine));

        return AREA_CURRENT;
      }

      currentX = (int) contentWidth(pageWidth, this.options);
      currentY = 0;

      atLineStart = false;
    }

    // Once the right column is in use, a line that does not fit there ends the page.
    if(footerHeight + rightHeight + depth <= pageHeight) {
      placed.add(new Handle(block, currentLine));

      return AREA_NEXT;
    }

    return RESULT_FAIL;
  }

  /**
   * Every node must already be in layoutCache, as measureRows puts it there; each line of each
   * node becomes one footer entry.
   */
  private void collectRows(final DocumentNode[] nodes) {
    for(int n = 0; n < nodes.length; n++) {
      TextRow layout = (TextRow) this.layoutCache.get(nodes[n]);

      for(int i = 0; i < layout.getLineCount(); i++) {
        footer.add(new Handle(layout, i));
      }
    }
  }

  /**
   * Moves lines from the end of the left column to the right one while the
   * left column stays the longer one.
   */
  private void flushPending() {
    int i;

    while((i = pending.size() - 1) != -1) {
      Handle handle;
      double lineHeight;

      // Table rows use the table's row height, or 52 for the placeholder box drawn when there is
      // no table image; text lines use their marker range.
      if((handle = (Handle) pending.get(i)).item.getRows()[0].getTag() == 37) {
        if(handle.item.getRows()[0].getImage() != null) {
          lineHeight = handle.item.getRows()[0].getImage().rowHeightAt(handle.num);
        }else{
          lineHeight = 52.0;
        }
      }else{
        lineHeight = handle.item.getMarkerRanges()[handle.num];
      }

      // A line moves only if the left column would still be taller afterwards; for example, left
      // 500, right 300 and a line of 40 give 460 > 340, so it moves.
      if(!(measureArea(AREA_CURRENT) - lineHeight
              > measureArea(AREA_NEXT) + lineHeight)) {
        return;
      }

      // Lines are taken from the end of the left column and each is inserted at the same index, so
      // the moved lines keep their original order at the top of that part of the right column.
      placed.insertElementAt(handle, insertIndex);
      pending.remove(i);
    }
  }

  /**
   * Works like flushPending but stops once the moved heights reach limit, and returns whether they
   * did. With limit 30 and lines of 20 and 20, both move (total 40), and it returns true.
   */
  private boolean fillTo(final int limit) {
    int total = 0;
    double height;

    do {
      int i;

      if((i = pending.size() - 1) == -1) {
        return (total >= limit) ? true: false;
      }

      Handle h;

      if((h = (Handle) pending.get(i)).item.getRows()[0].getTag()
              == 37) {
        height = h.item.getRows()[0].getImage().rowHeightAt(h.num);
      }else{
        height = h.item.getMarkerRanges()[h.num];
      }

      if(!(measureArea(AREA_CURRENT) - height
              > measureArea(AREA_NEXT) + height)) {
        break;
      }

      placed.insertElementAt(h, insertIndex);
      // total takes the height only after the move, so a line that stopped the loop at the break
      // is not counted.
      pending.remove(i);
    } while((total = (int) (total + height)) < limit);

    return (total >= limit) ? true: false;
  }

  /**
   * Clears the page areas before a new page is laid out.
   */
  public final void reset() {
    pending.clear();
    placed.clear();
    footer.clear();

    if(pageBlocks != null) {
      pageBlocks.clear();
    }

    // The next page starts again in the left column at x 0.
    atLineStart = true;
    currentY = 0;
    currentX = 0;

    insertIndex = 0;
  }

  /**
   * Sums the heights of the lines in the given page area.
   */
  private double measureArea(final byte type) {
    double total = 0;

    Iterator lines = null;

    if(type == AREA_CURRENT) {
      lines = pending.iterator();
    }

    if(type == AREA_NEXT) {
      lines = placed.iterator();
    }

    if(type == AREA_FOOTER) {
      lines = footer.iterator();
    }

    Handle handle;

    // The fixed area sums whole block heights and adds no margin.
    if(type == AREA_FIXED) {
      for(Iterator blockIterator = pageBlocks.iterator();
              blockIterator.hasNext();) {
        total += ((TextRow) blockIterator.next()).getHeight();
      }

      return total;
    }

    while(lines.hasNext()) {
      // Spacers count their stored height, table rows count their row height plus 10 on the first
      // shown row, and text lines count their line height.
      if((handle = (Handle) lines.next()).num != -5) {
        if(handle.item.getRows()[0].getTag() == 37) {
          if(handle.item.getRows()[0].getImage() != null) {
            total += handle.item.getRows()[0].getImage().rowHeightAt(handle.num);
          }else{
            total += 52;
          }

          if(handle.num == handle.item.getIndex()) {
            total += 10;
          }
        }else{
          total += handle.item.getMarkerRanges()[handle.num];
        }
      }else{
        total += handle.d;
      }
    }

    // A non-empty footer gets gap added, and both columns always get topMargin, so an empty column
    // measures 36. A left column with lines of 14 and 16 measures 66.
    if(type == AREA_FOOTER && total != 0) {
      total += gap;
    }

    if(type == AREA_CURRENT || type == AREA_NEXT) {
      total += topMargin;
    }

    return total;
  }

  /**
   * pageAnchors must hold an entry for pageNo. Each anchored table row is redrawn at x 0 and its
   * stored y, and the -9999 makes drawHeader leave out the footer line.
   */
  private void drawAnchors(Graphics2D graphics, final int pageNo) {
    Vector anchors = (Vector) pageAnchors.get(new Integer(pageNo));

    for(int n = 0, max = anchors.size(); n < max; ++n) {
      Handle anchor = (Handle) anchors.get(n);

      drawRow(anchor.item.getRows()[0].getImage(), graphics,
              anchor.num, 0, (int) anchor.d);
    }

    drawHeader(-(pageNo + 1), graphics, -9999);
  }

  @Override
  public final int print(Graphics graphics, PageFormat pageFormat,
                         int pageIndex) {
    // Every call starts from empty areas, since the page is laid out again from scratch for each
    // call.
    reset();

    // Content is drawn only when the same pageIndex arrives twice in a row within the dialog's
    // page range, or when there is no PageFormat (drawing into the preview).
    if(lastPage == pageIndex && lastPage < PrintDialog.lastPage
            || pageFormat == null) {
      printedCount = 0;

      if(pageFormat != null) {
        ((Graphics2D) graphics).translate(pageFormat.getImageableX(),
                pageFormat.getImageableY());
      }

      // Preview pages hold either Handles for renderPage or TextRows for renderBlock, and the
      // failed cast selects the block path.
      if(!preview.standalone) {
        try {
          renderPage((Handle) preview.pages.get(pageIndex),
                  preview.document, pageIndex + 1, (Graphics2D) graphics);
        }catch(ClassCastException cce) {
          renderBlock((TextRow) preview.pages.get(pageIndex),
                  (Graphics2D) graphics);
        }
      }else{
        // Standalone text uses paginate, which needs its counting pass to have filled pageBreaks
        // first.
        paginate((Graphics2D) graphics, pageIndex + 1, true);
      }
    }

    // after the last page, each further call prints the anchored table parts of one page
    if(lastPage == pageIndex && lastPage >= PrintDialog.lastPage) {
      if(pageFormat != null) {
        ((Graphics2D) graphics).translate(pageFormat.getImageableX(),
                pageFormat.getImageableY());
      }

      int counted = 0;
      boolean drawn = false;

      // Pages with anchors are counted in order, and only the one whose position equals
      // printedCount is drawn. With anchors on pages 2 and 5, the first extra call prints page 2's
      // rows and the next prints page 5's.
      for(int pageNo = PrintDialog.firstPage; pageNo <= PrintDialog.lastPage; ++pageNo) {
        boolean hasAnchors = pageAnchors.containsKey(new Integer(pageNo - 1));

        if(hasAnchors && counted == printedCount) {
          drawAnchors((Graphics2D) graphics, pageNo - 1);
          drawn = true;
        }

        if(hasAnchors) {
          ++counted;
        }
      }

      if(drawn) {
        ++printedCount;
      }
    }

    lastPage = pageIndex;

    if(statusLabel != null) {
      // Shows the 1-based page number in the status label.
      statusLabel.setText(pageIndex + 1 + ". oldal nyomtatása.");
    }

    // PAGE_EXISTS is returned for every index, so the caller's page range decides when printing
    // ends.
    return Printable.PAGE_EXISTS;
  }

  /**
   * Draws line n of the row at the cursor and moves currentY down by the height it used.
   */
  private void drawBlockLine(final TextRow el, final int n, float textWidth,
                            Graphics2D g) {
    Graphics2D g2 = prepareGraphics(false, g);

    if(el.getRows()[0].getTag() == 37) {
      // 10 pixels of space go above the table's first shown row, matching measureArea.
      if(n == el.getIndex()) {
        currentY += 10;
      }

      if(el.getRows()[0].getImage() != null) {
        drawRow(el.getRows()[0].getImage(), g2, n, currentX, (int) currentY);
        currentY += el.getRows()[0].getImage().rowHeightAt(n);
      }else{
        // When there is no table image, a 52-pixel box with a notice is drawn, and 52 is the
        // height measureArea counts for it.
        g2.drawRect(currentX, (int) currentY, 200 + 2, 52);
        g2.drawString("Táblázatmegjelenítés kikapcsolva", currentX +
                8, (int) currentY + 30);
        currentY += 52;
      }

      return;
    }

    GlyphRun lineRun = el.createLayout(n, AppState.getFontContext(),
            null, true);
    int descent = 0;

    if(lineRun.getLayout() != null) {
      descent = (int) lineRun.getLayout().getDescent();
    }

    int displacement = currentX;

    // In compare mode, text is shifted 5 pixels right to leave room for the change markers.
    if(this.preview.document.getComparedTimeStates() != null) {
      displacement += 5;
    }

    if(lineRun.getType() == 4) {
      lineRun.setLayout(
              lineRun.getLayout().getJustifiedLayout(textWidth));
    }

    if(lineRun.getType() == 3) {
      displacement += (int) (textWidth - lineRun.getLayout()
              .getAdvance()) / 2;
    }

    if(this.preview.document.getComparedTimeStates() != null) {
      // Deleted rows get a shaded box shifted 5 pixels right, and inserted rows get a dashed line
      // at the column's left edge.
      if(changeOf(el) == ChangeType.DELETED) {
        drawChangeMarker(g2, currentX + 5, (int) currentY + 3,
                el.getMarkerRanges()[n], true, textWidth);
      }

      if(changeOf(el) == ChangeType.INSERTED) {
        drawChangeMarker(g2, currentX, (int) currentY + 3, el.getMarkerRanges()[n],
                false, textWidth);
      }
    }

    // A line without a text layout is drawn as an image. The position is divided by the scale so
    // it lands at (currentX, currentY + 5) after scaling, and the scale is undone afterwards; the
    // row needs an entry in scales.
    if(lineRun.getLayout() == null) {
      el.getRows()[0].getImageSize();

      Double scale = (Double) scales.get(el.getRows()[0]);

      g2.scale(scale.doubleValue(), scale.doubleValue());
      g2.drawImage(lineRun.getImage(), AppState.getImageOp(),
              (int) (currentX / scale),
              (int) ((currentY + 5) / scale));
      g2.scale(1 / scale.doubleValue(), 1 / scale.doubleValue());
    }else{
      lineRun.getLayout().draw(g2, displacement, (int) currentY +
              el.getMarkerRanges()[n] - descent);

      // last line of a tag 60 row: trailing line and the row's number
      if(textWidth == pageWidth - 30
              && el.getLineCount() == n + 1
              && el.getRows()[0].getTag() == 60) {
        g2.drawLine((int) lineRun.getLayout()
                .getAdvance() + 4, (int) currentY + el.getMarkerRanges()[n]
                - descent, pageWidth - 30,
                (int) currentY + el.getMarkerRanges()[n] - descent);

        TextLayout textLayout2 = TextRow.createTextLayout(String.valueOf(
                el.getRows()[0].getDepth() + 1), AppState.getFontContext());

        textLayout2.draw(g2, pageWidth - 30 + 4, (int) currentY +
                el.getMarkerRanges()[n] - descent);
      }
    }

    el.hasHighlightSpan();

    currentY += el.getMarkerRanges()[n];
  }

  /* First change state of the row's parts other than unchanged or external data. */
  private static ChangeType changeOf(final TextRow el) {
    for(int i = 0; i < el.getRows().length; i++) {
      // Part 0 is always checked; later parts are checked only when their tag is not 40.
      if((i > 0 && el.getRows()[i].getTag() != 40 || i == 0)
              && el.getRows()[i].getChangeState() != ChangeType.UNCHANGED &&
              el.getRows()[i].getChangeState() != ChangeType.EXTERNAL_DATA) {
        return el.getRows()[i].getChangeState();
      }
    }

    return ChangeType.UNCHANGED;
  }

  /**
   * Insertions get a dashed vertical line of 3-pixel dashes every 6 pixels over height; removals
   * get a translucent black fill of the given width, after which the colour is set back to black.
   */
  private static void drawChangeMarker(Graphics2D g, int changeX, int changeY,
                                      int height, boolean removal, float width) {
    if(!removal) {
      for(int i = 0; i < height; i += 6) {
        g.drawLine(changeX, changeY + i, changeX, changeY + i + 3);
      }
    }else{
      g.setColor(new Color(0, 0, 0, 20));
      g.fillRect(changeX, changeY, (int) (width), height);
      g.setColor(Color.black);
    }
  }

  /**
   * Returns the cached image for a repeated handle with no target graphics. The columns are not
   * cleared here, so the caller must have run reset, as print does.
   */
  public final BufferedImage renderPage(Handle firstHandle,
                                       PageNavigator content, final int num, Graphics2D g) {
    if(!(cachedKey == firstHandle && g == null)) {
      cachedKey = firstHandle;
    }else{
      return image;
    }

    prepareGraphics(true, g);

    // Layout starts at the first handle's item in the document's item list and stops at the first
    // item that overflows or at the list's end.
    int offset = content.getItems().indexOf(firstHandle.item);

    // The first item resumes at firstHandle.num. The following items start at line 0 until one no
    // longer fits.
    for(boolean first = true; offset != content.getItems().size(); offset += 1) {
      int overflowLine = first ? (layoutItem(firstHandle)): layoutItem(
              new Handle((TextRow) content.getItems().get(offset), 0));

      first = false;

      if(overflowLine != -1) {
        break;
      }
    }

    drawPage(num, g);

    return image;
  }

  /**
   * Draws the left column, the right column and the footer, then the header.
   */
  private void drawPage(final int pageNo, Graphics2D graphics) {
    int max, n;

    max = pending.size();
    currentX = 0;

    flag = 1;
    // The left column starts at x 0 and y topMargin.
    currentY = topMargin;

    for(n = 0; n < max; n++) {
      Handle item = (Handle) pending.get(n);

      drawBlockLine(item.item, item.num,
              contentWidth(pageWidth, this.options), graphics);
    }

    max = placed.size();
    currentY = topMargin;
    // The right column starts one column width plus 20 to the right, plus 5 in compare mode;
    // pageWidth 560 without compare mode gives 270 + 20 = 290.
    currentX = ((int) contentWidth(pageWidth, this.options)) + 20;
    currentX += this.preview.document.getComparedTimeStates() != null ? 5: 0;

    for(n = 0; n < max; n++) {
      Handle item;

      if((item = (Handle) placed.get(n)).num != -5) {
        drawBlockLine(item.item, item.num, contentWidth(pageWidth,
                this.options), graphics);
      }else{
        currentY += item.d;
      }
    }

    // Because the footer's measure already includes gap, adding gap back puts the footer at
    // pageHeight minus its line heights: lines of 30, gap 10 and pageHeight 800 give y 770 and a
    // rule at 765.
    currentY = pageHeight - measureArea(AREA_FOOTER) + gap;

    int mark = (int) currentY - gap / 2;

    max = footer.size();
    currentX = 0;

    // In compare mode, the footer starts 5 pixels left so that drawBlockLine's 5-pixel shift
    // brings its text back to x 0.
    currentX -= this.preview.document.getComparedTimeStates() != null ? 5: 0;

    flag = 1;

    for(n = 0; n < max; n++) {
      Handle item;

      if((item = (Handle) footer.get(n)).num != -5) {
        drawBlockLine(item.item, item.num, pageWidth, graphics);
      }else{
        currentY += item.d;
      }
    }

    drawHeader(pageNo, graphics, mark);
  }

  /**
   * Draws the title at y 10 and, when the document has a current item, a second line at y 21: the
   * compared range with a legend in compare mode, or the current item otherwise.
   */
  private void drawHeader(final int pageNo, final Graphics2D graphics,
                         int y) {
    Graphics2D g2 = prepareGraphics(false, graphics);
    String unifiedSuffix = "";

    if(unified) {
      unifiedSuffix = " egységes szerkezetben";
    }

    TextLayout textLayout;

    textLayout = TextRow.createTextLayout(
            preview.document.getContext().getTitle()
            + unifiedSuffix, AppState.getFontContext());
    textLayout.draw(g2, 0f, 10f);

    if(preview.document.getCurrentItem() != null) {
      if(preview.document.getComparedTimeStates() != null) {
        textLayout = TextRow.createTextLayout(
                preview.document.getComparedTimeStates()[0] + " - " + preview.document.getComparedTimeStates()[1],
                AppState.getFontContext());
        textLayout.draw(g2, 0f, 21f);

        textLayout = TextRow.createTextLayout("módosított vagy hatályon kívül helyezett",
                AppState.getFontContext());
        textLayout.draw(g2, pageWidth / 2 + 50, 21f);

        textLayout = TextRow.createTextLayout("Új sor",
                AppState.getFontContext());
        textLayout.draw(g2, pageWidth / 2 + 235, 21f);

        g2.setColor(new Color(210, 210, 210));
        g2.fillRect(pageWidth / 2 + 30, 10, 14, 14);
        g2.setColor(new Color(0, 0, 0));
        g2.drawLine(pageWidth / 2 + 212, 18, pageWidth / 2 + 215, 18);
        g2.drawLine(pageWidth / 2 + 218, 18, pageWidth / 2 + 221, 18);
        g2.drawLine(pageWidth / 2 + 224, 18, pageWidth / 2 + 227, 18);
      }else{
        textLayout = TextRow.createTextLayout("Hatályosság: " +
                preview.document.getCurrentItem().toString(), AppState.getFontContext());
        textLayout.draw(g2, 0f, 21f);
      }
    }

    // The header rule sits 5 pixels above topMargin, at y 31.
    g2.drawLine(0, topMargin - 5, pageWidth, topMargin - 5);  // header line

    // The rule above the footer is drawn only when the footer has lines and y is not the -9999
    // marker.
    if(!footer.isEmpty() && y != -9999) {
      g2.drawLine(0, y, pageWidth, y);  // line above the footer
    }
  }

  /**
   * A given graphics object is used directly. Otherwise a grayscale image of pageWidth + 1 by
   * pageHeight + 20 is created once and reused, with a new Graphics2D from it on each call; with
   * paper, the page area is cleared to white.
   */
  private Graphics2D prepareGraphics(boolean paper,
                                     Graphics2D graphics) {
    if(graphics != null) {
      graphics.setBackground(Color.white);
      graphics.setColor(Color.black);

      if(paper) {
        graphics.clearRect(0, 0, pageWidth + 20, pageHeight + 20);
      }

      return graphics;
    }

    if(image == null) {
      image = new BufferedImage(pageWidth + 1,
              pageHeight + 20,
              BufferedImage.TYPE_BYTE_GRAY);
    }

    graphics = image.createGraphics();
    graphics.setBackground(Color.white);
    graphics.setColor(Color.black);

    if(paper) {
      graphics.clearRect(0, 0, pageWidth + 20, pageHeight + 20);
    }

    return graphics;
  }

  /**
   * Drops the vectors, caches, image and preview, so layout and drawing cannot run on this
   * instance afterwards.
   */
  public final void release() {
    cachedKey = null;

    if(placed != null) {
      placed.clear();
    }

    placed = null;

    if(pending != null) {
      pending.clear();
    }

    pending = null;
    image = null;

    if(layoutCache != null) {
      layoutCache.clear();
    }

    layoutCache = null;

    if(blocks != null) {
      blocks.clear();
    }

    blocks = null;

    if(pageBlocks != null) {
      pageBlocks.clear();
    }

    pageBlocks = null;
    preview = null;
    statusLabel = null;
  }

  @Override
  protected final void finalize() {
  }

  /**
   * Without render, counts the pages of the texts and records where each
   * page starts; with it, draws the page with the given number.
   */
  public final void paginate(Graphics2D g2d, final int num,
                            final boolean render) {
    Graphics2D g2 = prepareGraphics(true, g2d);
    FontRenderContext context = AppState.getFontContext();

    int top;
    // y starts at startY, and the usable height shrinks by the same amount, because the limit
    // below is pageHeight - top.
    int y = top = (int) startY;

    if(!render) {
      pageCounter = 1;

      int max = texts.size();

      pageBreaks.add(new PageBreak(this, 0, 0));

      for(int p = 0; p < max; p++) {
        int line = 0;

        StyledText paragraph = (StyledText) texts.get(p);
        AttributedString styledText = paragraph.getAttributedText();
        AttributedCharacterIterator iterator = styledText.getIterator();

        LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(iterator, context);
        TextLayout layout = null;

        // skip reuses the layout that did not fit, so the same line is tried again at the top of
        // the new page.
        for(boolean skip = false; true;) {
          if(skip == false) {
            layout = lineMeasurer.nextLayout(pageWidth);
          }else{
            skip = false;
          }

          if(layout == null) {
            break;
          }

          float ascent = layout.getAscent() + layout.getLeading();
          float descent = layout.getDescent();

          if(line == 0) {
            y += 3;  // spacing paragraph
          }

          // With pageHeight 800, top 40 and y 755, a line of ascent 12 and descent 3 reaches 770,
          // which exceeds 760, so a new page begins. line is not incremented here, so the break
          // records the index of the line that opens the next page.
          if(y + ascent + descent > pageHeight - top) {
            pageBreaks.add(new PageBreak(this, p, line));

            skip = true;  // the same line starts the next page
            pageCounter++;
            y = top;

            continue;
          }

          // y is truncated to int after each addition; the drawing pass does the same, so both
          // passes break at the same lines.
          y = (int) (y + ascent);
          y = (int) (y + descent);

          line++;
        }
      }

      pageTotal = pageCounter;

      return;
    }

    // Needs the counting pass; num is 1-based.
    PageBreak breakAt = (PageBreak) pageBreaks.get(num - 1);
    int max = texts.size();

    boolean first = false;

    // first stays false only until the recorded break line is reached, so lines are skipped only
    // in the page's first paragraph.
    for_texts:
    for(int p = breakAt.paragraph; p < max; p++) {
      int line = 0;

      StyledText paragraph = (StyledText) texts.get(p);
      AttributedString styledText = paragraph.getAttributedText();
      AttributedCharacterIterator iterator = styledText.getIterator();

      LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(iterator, context);

      for(; true;) {
        // nextOffset only looks ahead; nextLayout then consumes the line, so skipped lines still
        // advance the measurer.
        int currentPosition = lineMeasurer.nextOffset(pageWidth);

        TextLayout layout = lineMeasurer.nextLayout(pageWidth);

        // skip the lines before the first line of this page
        if(first == false) {
          if(line != breakAt.line) {
            ++line;
            continue;
          }

          first = true;
        }

        if(layout == null) {
          break;
        }

        float ascent = layout.getAscent() + layout.getLeading();
        float descent = layout.getDescent();

        if(line == 0) {
          y += 3;  // spacing paragraph
        }

        // The page ends at the first line that does not fit, which is the line the counting pass
        // recorded as the next page's start.
        if(y + ascent + descent > pageHeight - top) {
          break for_texts;
        }

        int drawPosX = (int) indent;

        // Alignment 1 centres the line, 2 aligns it right and 3 justifies it. Any other value uses
        // indent.
        if(paragraph.getAlignment() == 1) {
          drawPosX = (int) ((pageWidth - layout.getAdvance()) / 2);
        }

        if(paragraph.getAlignment() == 2) {
          drawPosX = (int) (pageWidth - layout.getAdvance());
        }

        if(paragraph.getAlignment() == 3) {
          // After this line is consumed, nextOffset still differs from the earlier offset only
          // when more text follows, so a paragraph's last line is left unjustified.
          boolean justify = currentPosition != lineMeasurer.nextOffset(
                  pageWidth);

          if(justify) {
            layout = layout.getJustifiedLayout(pageWidth);
          }
        }

        y = (int) (y + ascent);

        layout.draw(g2, drawPosX, y);
        y = (int) (y + descent);

        ++line;
      }
    }
  }
}
