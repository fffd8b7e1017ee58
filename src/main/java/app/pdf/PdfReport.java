/*
 * Builds a multi-column PDF report with iText. The constructor fixes page size and margins,
 * widening the top margin by the height of a three-column header table, and opens the document.
 * collectLines splits every item into LayoutLines and tags table-of-contents titles. layoutLines
 * gives each line a vertical offset and a column-break flag and stores one column-top value per
 * column per page in positions. writeContent then renders the items through a ColumnText, moving
 * to the next column or page at each break. As a page event helper it draws the header table and
 * footnotes at each page end and fills in table-of-contents page numbers from generic tags, so
 * collectLines must run before layoutLines, and layoutLines before writeContent.
 */
package app.pdf;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfOutline;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfAction;
import com.itextpdf.text.pdf.draw.DottedLineSeparator;

import app.loader.FuzzyDateRange;
import app.export.DocumentExportWorker;
import app.style.FontSource;
import app.style.StyleRegistry;
import codec.DateFormatter;
import app.data.Settings;
import app.log.AppUtils;
import app.log.Pair;
import app.resources.AppState;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An instance serves one document only: lines, titles, positions and pageOffset only grow and are
 * never reset.
 */
public final class PdfReport extends PdfPageEventHelper {

  // ---------------------------------------------------------------------- //
  // Konstansok
  // ---------------------------------------------------------------------- //
  private static final float DEFAULT_SIDE_MARGIN   = 17.0f;

  /**
   * Default margins in PDF points, used when the constructor receives a non-positive margin; the
   * top margin is later enlarged by the header table height.
   */
  private static final float DEFAULT_TOP_MARGIN    = 50.0f;

  private static final float DEFAULT_BOTTOM_MARGIN = 15.0f;

  private static final float DEFAULT_GAP           = 10.0f;

  /**
   * Generic-tag prefix that marks a chunk as a table-of-contents title; collectLines strips these
   * five characters and rewrites the tag as TITLE<index>*, which onGenericTag parses back.
   */
  private static final String TITLE_TAG = "TITLE";

  private StyleRegistry styles;

  private String title;

  private Settings options;

  private PageLayout layout;

  /**
   * Pairs of an Element and a Boolean marked flag, indexed by LayoutLine.itemIndex.
   */
  private List items;

  // ---------------------------------------------------------------------- //
  // Tartalomjegyzék, elemrészek és oszloppozíciók
  // ---------------------------------------------------------------------- //
  // Tartalomjegyzék bejegyzései: (cím, oldalszám)
  private List titles;

  // Az elemekből képzett, oszlopokba tördelendő részek
  private List lines;

  // Oszloponkénti kezdő pozíciók, oldalanként columnCount darab
  private List positions;

  // ---------------------------------------------------------------------- //
  // Dokumentum és író
  // ---------------------------------------------------------------------- //
  private Document document;

  private PdfWriter writer;

  // ---------------------------------------------------------------------- //
  // Segédosztályok
  // ---------------------------------------------------------------------- //
  private ColumnText bodyColumn;

  /**
   * Spans the full layout width from y 0 up to the layout top and is used only to draw the header
   * table in onEndPage.
   */
  private ColumnText footerColumn;

  /**
   * Collects footnote texts reported by FOOTNOTE* generic tags; cleared at each page start and
   * written at each page end.
   */
  private TextMeasurer footnotes;

  /**
   * Bookmark titled with the report title; each table-of-contents title except the report title
   * gets a child entry under it.
   */
  private PdfOutline rootOutline;

  // ---------------------------------------------------------------------- //
  // Egyebek
  // ---------------------------------------------------------------------- //
  private int pageOffset;

  private Font headerFont;

  private Font font;

  /**
   * Package-visible accumulator used by measureFootnotes and to derive gap.
   */
  TextMeasurer measurer;

  /**
   * Space between body and footnotes: the footer-font line height plus 5, added once per page when
   * the page has footnotes.
   */
  private float gap;

  /**
   * Columns per page, taken from getHistoryLimit; positions holds exactly this many values per
   * page.
   */
  private final int columnCount;

  private ColumnFrame frame;

  /**
   * Last value read by getColumnTop, passed as the fourth argument to frame.getBounds.
   */
  private float nextHeight;

  private float topMargin = DEFAULT_TOP_MARGIN;

  private float leftMargin = DEFAULT_SIDE_MARGIN;

  private float rightMargin = DEFAULT_SIDE_MARGIN;

  private float bottomMargin = DEFAULT_BOTTOM_MARGIN;

  /**
   * The five header cells are reused by every table built in createFooterTable; only
   * pageNumberCell's phrase changes between pages.
   */
  private PdfPCell titleCell = new PdfPCell();

  private PdfPCell infoCell = new PdfPCell();

  private PdfPCell logoCell = new PdfPCell();

  private PdfPCell printedCell = new PdfPCell();

  private PdfPCell pageNumberCell = new PdfPCell();

  public PdfReport(String title, String period, FuzzyDateRange[] range,
      Settings options, List items, OutputStream output, Rectangle pageSize,
      float topMargin, float leftMargin, float rightMargin, float bottomMargin)
      throws DocumentException {

    this.lines     = new ArrayList();

    this.titles    = new ArrayList();

    this.positions = new ArrayList();

    this.title     = title;

    this.options   = options;

    // All styles, including the header and footer fonts, are scaled by the UI scale from the
    // settings.
    styles = StyleRegistry.withScale(options.getUiScale());

    this.items     = items;

    // A zero or negative margin falls back to its default, e.g. topMargin 0 becomes 50.
    this.topMargin    = topMargin    <= 0 ? DEFAULT_TOP_MARGIN    : topMargin;
    this.leftMargin   = leftMargin   <= 0 ? DEFAULT_SIDE_MARGIN   : leftMargin;
    this.rightMargin  = rightMargin  <= 0 ? DEFAULT_SIDE_MARGIN   : rightMargin;
    this.bottomMargin = bottomMargin <= 0 ? DEFAULT_BOTTOM_MARGIN : bottomMargin;

    this.document = new Document();
       this.document.addTitle(title + " " + period);
       this.document.setPageSize(pageSize);
       this.document.setMargins(this.leftMargin, this.rightMargin, this.topMargin, this.bottomMargin);

    this.columnCount  = options.getHistoryLimit();

    // Előzetes layout a fejlécsor segített számításához
    this.layout = new PageLayout(  columnCount, document, DEFAULT_GAP);

    // Font for every header cell; it must be set before the cells get phrases below.
    this.headerFont = ((FontSource) styles.getStyleByName("header")).getFont();

    // Spans all three columns, so the title fills the first header row alone.
    this.titleCell.setPhrase(new Phrase(new Chunk(title + " "
        + DocumentExportWorker.shortText(period), headerFont)));
    this.titleCell.setColspan(3);
    this.titleCell.setBorder(0);
    this.titleCell.setPadding(0);

    // Together with logoCell, takes two rows; printedCell and pageNumberCell stack in the third
    // column beside them.
    this.infoCell.setBorder(0);
    this.infoCell.setBorderWidthBottom(0.5f);
    this.infoCell.setPaddingBottom(2);
    this.infoCell.setRowspan(2);
    // A null range leaves the cell empty; length 1 shows one validity range, and any other length
    // compares range[0] with range[1], so an empty array throws ArrayIndexOutOfBoundsException
    // here.
    if (range != null) {
      String info = "";
      if (range.length == 1) {
        info = "Hatályosság: " + range[0];
      } else {
        info = "Összehasonlítás\namit: " + range[0] + "\n"
          +  "amivel: " + range[1];
      }
      this.infoCell.setPhrase(new Phrase(info, headerFont));
    }

    // Shows the current user name and the time of formatting, right aligned.
    this.printedCell.setPhrase(new Phrase("Nyomtatta: "
        + AppState.getServerInfo().getUserName() + " ("
        + DateFormatter.formatNow() + ")", headerFont));
    this.printedCell.setBorder(0);
    this.printedCell.setHorizontalAlignment(Element.ALIGN_RIGHT);

    this.logoCell.setPhrase(new Phrase(
        "Paragrafus - Jogszabályok, Szakcikkek, Döntvények, Könyvek\n" +
        "www.paragrafus.example", headerFont));
    this.logoCell.setRowspan(2);
    this.logoCell.setBorder(0);
    this.logoCell.setBorderWidthBottom(0.5f);
    this.logoCell.setPaddingBottom(2);
    this.logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);

    this.pageNumberCell.setBorder(0);
    this.pageNumberCell.setBorderWidthBottom(0.5f);
    this.pageNumberCell.setPaddingBottom(2);
    this.pageNumberCell.setHorizontalAlignment(Element.ALIGN_RIGHT);

    // A felső margót megnöveljük a fejléc táblázat magasságával
    float footerHeight = createFooterTable(1).getTotalHeight() + 2;
    // Header height is measured on a page-1 table plus 2 points and added to the top margin so
    // body text starts below the header; createFooterTable needs the preliminary layout for its
    // width.
    this.document.setMargins(
        this.leftMargin, this.rightMargin, this.topMargin + footerHeight, this.bottomMargin);

    // Rebuilt after the margin change so column geometry reflects the enlarged top margin.
    this.layout = new PageLayout(this.options.getHistoryLimit(), document, DEFAULT_GAP);
    this.writer = PdfWriter.getInstance(document, output);
    // Keeps images in their place in the text flow instead of letting iText defer them.
    this.writer.setStrictImageSequence(true);

    // Margins and page size must be set before open so they apply to the first page.
    this.document.open();

    this.bodyColumn = createColumn(writer.getDirectContent());
    bodyColumn.setAlignment(Element.ALIGN_JUSTIFIED);

    this.footerColumn = createColumn(writer.getDirectContent());
    // Bottom 0 and layout top bound the area where onEndPage draws the header table.
    footerColumn.setSimpleColumn(layout.getLeft(), 0,
        layout.getLeft() + layout.getWidth(), layout.getTop());

    // Font used for table-of-contents entries; its base font also serves the heading.
    this.font = ((FontSource) styles.getStyleByTag(60)).getFont();

    Font footerFont = ((FontSource) styles.getStyleByName("footer")).getFont();

    this.footnotes = new TextMeasurer(layout, footerFont);

    this.measurer = new TextMeasurer(layout, footerFont);
    this.measurer.addFootnote("TEST");
    // Example: a 10-point footer line height gives a gap of 15.
    this.gap = this.measurer.getLineHeight() + 5;

    this.rootOutline = new PdfOutline(writer.getRootOutline(), (PdfAction) null, title);
  }

  /**
   * Convenience form that uses A4 and the default margins.
   */
  private PdfReport(String title, String period,
      FuzzyDateRange[] range, Settings options, List items,
      OutputStream output) throws DocumentException {
    this(title, period, range, options, items, output, PageSize.A4,
        DEFAULT_TOP_MARGIN, DEFAULT_SIDE_MARGIN, DEFAULT_SIDE_MARGIN,
        DEFAULT_BOTTOM_MARGIN);
  }

  /**
   * Applies the same header cell setup as the constructor; headerFont must already be set.
   */
  private void setupHeaderCells(String title, String period,
      FuzzyDateRange[] range) {
    this.titleCell.setPhrase(new Phrase(new Chunk(title + " "
        + DocumentExportWorker.shortText(period), headerFont)));
    this.titleCell.setColspan(3);
    this.titleCell.setBorder(0);
    this.titleCell.setPadding(0);

    this.infoCell.setBorder(0);
    this.infoCell.setBorderWidthBottom(0.5f);
    this.infoCell.setPaddingBottom(2);
    this.infoCell.setRowspan(2);
    if (range != null) {
      String info = "";
      if (range.length == 1) {
        info = "Hatályosság: " + range[0];
      } else {
        info = "Összehasonlítás\namit: " + range[0] + "\n"
          +  "amivel: " + range[1];
      }
      this.infoCell.setPhrase(new Phrase(info, headerFont));
    }

    this.printedCell.setPhrase(new Phrase("Nyomtatta: "
        + AppState.getServerInfo().getUserName() + " ("
        + DateFormatter.formatNow() + ")", headerFont));
    this.printedCell.setBorder(0);
    this.printedCell.setHorizontalAlignment(Element.ALIGN_RIGHT);

    this.logoCell.setPhrase(new Phrase(
        "Paragrafus - Jogszabályok, Szakcikkek, Döntvények, Könyvek\n" +
        "www.paragrafus.example", headerFont));
    this.logoCell.setRowspan(2);
    this.logoCell.setBorder(0);
    this.logoCell.setBorderWidthBottom(0.5f);
    this.logoCell.setPaddingBottom(2);
    this.logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);

    this.pageNumberCell.setBorder(0);
    this.pageNumberCell.setBorderWidthBottom(0.5f);
    this.pageNumberCell.setPaddingBottom(2);
    this.pageNumberCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
  }

  /**
   * Must run after the header cells have their phrases, since the measured height depends on their
   * content.
   */
  private void adjustMargins() {
    // A felső margót megnöveljük a fejléc táblázat magasságával
    float footerHeight = createFooterTable(1).getTotalHeight() + 2;
    this.document.setMargins(
        this.leftMargin, this.rightMargin, this.topMargin + footerHeight, this.bottomMargin);

    this.layout = new PageLayout(this.options.getHistoryLimit(), document, DEFAULT_GAP);
  }

  // ---------------------------------------------------------------------- //
  // Lapozás előkészítése
  // ---------------------------------------------------------------------- //

  /**
   * Elemek-ből létrehozza a sorokat.
   */
  @SuppressWarnings("unchecked")
  public final void collectLines() {
    // items holds Pairs of an Element and a Boolean marked-row flag. This must run before
    // layoutLines. In full-screen mode the first chunk with a generic tag may become a table of
    // contents entry.
    float maxHeightPerLine = layout.getMaxElementHeight();

    // Each item is handled in list order, so titles get consecutive indices matching their order
    // in the document.
    for (int i = 0, max = items.size(); i < max; i++) {
      Element e = (Element) ((Pair) items.get(i)).getFirst();
      if (options.isFullScreen() && e.getChunks() != null && !e.getChunks().isEmpty()) {
        Chunk link = null;

        List ch = e.getChunks();
        // Only the first chunk carrying a generic tag is examined, even when its tag is not a
        // title.
        for (int j = 0; j < ch.size(); j++) {
          Chunk c = (Chunk) ch.get(j);
          if (c.hasAttributes() && c.getAttributes().containsKey(
              Chunk.GENERICTAG)) {
            link = c;
            break;
          }
        }
        if (link != null) {
          Map attrs = link.getAttributes();
          int pos = titles.size();
          String title = (String) attrs.get(Chunk.GENERICTAG);
          // E.g. tag "TITLEIntro" with two titles already stored becomes title "Intro",
          // destination "TITLE2" and tag "TITLE2*"; the Pair's second value holds the index until
          // onGenericTag replaces it with the page number.
          if (title.startsWith(TITLE_TAG)) {
            title = title.substring(5);
            link.setLocalDestination(TITLE_TAG + pos);
            link.setGenericTag(TITLE_TAG + pos + "*");  // Nem link
            titles.add(new Pair(title, pos));
          }
        }
      }

      // Splits the element into parts no taller than the maximum element height at the column
      // width; every part becomes one LayoutLine carrying its item and part index.
      ElementSplitter splitter = new ElementSplitter(maxHeightPerLine, layout.getColumnWidth(), e);
      List parts = splitter.split();
      for (int j = 0, size = parts.size(); j < size; j++) {
        ElementPart part = (ElementPart) parts.get(j);
        LayoutLine line = new LayoutLine(this, i, j, part);
        lines.add(line);
      }

      // The item's trailing spacing goes on the last line in the list; if split returned no parts,
      // that is the previous item's last line.
      if (lines.size() > 0) {
        LayoutLine line = (LayoutLine) lines.get(lines.size() - 1);
        line.spacingAfter = splitter.getSpacingAfter();
      }
    }
  }

  /**
   * Same title tagging as in collectLines for a single element; returns at once outside
   * full-screen mode or when the element has no chunks.
   */
  private void registerTitle(Element e) {
    if (!options.isFullScreen() || e.getChunks() == null || e.getChunks().isEmpty()) {
      return;
    }

    Chunk link = null;

    List ch = e.getChunks();
    for (int j = 0; j < ch.size(); j++) {
      Chunk c = (Chunk) ch.get(j);
      if (c.hasAttributes() && c.getAttributes().containsKey(
          Chunk.GENERICTAG)) {
        link = c;
        break;
      }
    }
    if (link != null) {
      Map attrs = link.getAttributes();
      int pos = this.titles.size();
      String title = (String) attrs.get(Chunk.GENERICTAG);
      if (title.startsWith(TITLE_TAG)) {
        title = title.substring(5);
        link.setLocalDestination(TITLE_TAG + pos);
        link.setGenericTag(TITLE_TAG + pos + "*");  // Nem link
        this.titles.add(new Pair(title, pos));
      }
    }
  }

  /**
   * Oszlopokba és oldalakba osztja a sorokat.
   */
  public final void layoutLines() {
    // h is the height left in the current column, fh the footnote height reserved on the page,
    // from the page's first line index and pos the current column.
    float fullHeight = layout.getColumnHeight();

    float h = fullHeight, fh = 0;
    int from = 0, pos = 1;
    boolean first = true;
    for (int i = 0, max = lines.size(); i < max; i++) {
      LayoutLine line = (LayoutLine) lines.get(i);
      float hh = line.height;
      float sbh = line.footnoteHeight;

      // The gap is reserved only with the first footnote of a page.
      if (sbh > 0 && first) {
        sbh += gap;
        first = false;
      }

      // While in the first column a simple height check suffices; from the second column on,
      // computePositions re-simulates the whole page.
      if (pos == 1) {
        if (fits(hh, h - sbh)) {  // Elfér
          fh += sbh;
          h -= sbh;
          h -= hh + line.spacingAfter;
          continue;
        }
        // With one column per page, an overflowing line closes the page and starts the next one.
        if (pos == columnCount) {
          recordPositions(from, i - 1, fullHeight - fh, fh);
          pos = 1;
          from = i;
          first = line.footnoteHeight == 0;
          fh = first ? 0 : line.footnoteHeight + gap;
          h = fullHeight - fh;
          h -= hh + line.spacingAfter;
        } else {
          // Moving to the next column resets h to the full height minus footnotes and places the
          // current line at its top.
          pos++;
          fh += sbh;
          h = fullHeight - fh;
          h -= hh + line.spacingAfter;
        }
        continue;
      }

      // Re-simulates lines from..i with the height reduced by footnotes; null means the lines
      // spill past the last column, so the page ends before line i.
      float[] pos_h_fh_ehh = computePositions(from, i, fullHeight - sbh - fh);
      if (pos_h_fh_ehh == null) {
        recordPositions(from, i - 1, fullHeight - fh, fh);
        pos = 1;
        from = i;
        first = line.footnoteHeight == 0;
        fh = first ? 0 : line.footnoteHeight + gap;
        h = fullHeight - fh;
        h -= hh + line.spacingAfter;
        continue;
      }
      pos = (int) pos_h_fh_ehh[0]; // pos
      h = pos_h_fh_ehh[1]; // h
      fh = pos_h_fh_ehh[2]; // fh
    }
    recordPositions(from, lines.size() - 1, fullHeight - fh, fh);
  }

  /**
   * Final offsets and break flags come from this call, since computePositions overwrites them on
   * lines on every run.
   */
  private void recordPositions(int from, int to, float h, float fh) {
    float[] pos_h_fh_ehh = computePositions(from, to, h);
    // [pos, h, fh, ehh_1 ... ehh_n, hh_1 ... hh_n], 3 + 2 * columnCount darab adat

    if (pos_h_fh_ehh == null || pos_h_fh_ehh[2] != fh) {
      // The footnote height recomputed from the lines must equal the value tracked in layoutLines
      // exactly, or layout fails.
      throw new IllegalStateException("Bad element's position calculation."
          + " Info: " + from + "-" + to  + " fh: " + fh
          + " calculated fh: "
          + (pos_h_fh_ehh == null ? "-" : pos_h_fh_ehh[2])
          + " h: " + h);
    }

    for (int p = 1; p <= columnCount; p++) {
      float ehh = pos_h_fh_ehh[2 + p  ]; // ehh
      float hh  = pos_h_fh_ehh[2 + columnCount + p]; // hh

      // Column-top value = footnote height + height left when the column ended - half the next
      // line's height. In the 700/400 example page one gives 0 + 300 - 200 = 100 for both columns.
      float pos = fh + ehh - hh / 2;
      positions.add(pos);
    }
  }

  /**
   * Returns [pos, remaining height, footnote height, remaining height per column, overflowing line
   * height per column], or null once a line would need a column beyond columnCount.
   */
  private float[] computePositions(int from, int to, float h) {
    int pos = 1;
    float h2 = h, sbh = 0;
    float[] result = new float[3 + 2 * columnCount];
    for (int i = from; i <= to; i++) {
      LayoutLine line = (LayoutLine) lines.get(i);
      float hh = line.height;  // Elemmagasság
      if (!fits(hh, h2)) {  // Nem fér el
        // Stores the space left in this column and the height of the line that forced the break.
        result[2 + pos] = h2;
        result[2 + columnCount + pos] = hh;
        line.columnBreak = true;
        if (pos >= columnCount) {
          return null;  // Új oldal szükséges
        }
        pos++;
        h2 = h;
      } else {
         line.columnBreak = false;
      }
      // The line's offset is the height already used in its column, later subtracted from the body
      // top in writeContent.
      line.offset = h - h2;
      h2 -= hh + line.spacingAfter;
      sbh += line.footnoteHeight;
    }

    // The first line of every page but the first always forces writeContent to advance the frame.
    if (from > 0) {
      LayoutLine line = (LayoutLine) lines.get(from);
      line.columnBreak = true;
    }
    result[0] = pos;
    result[1] = h2;
    result[2] = sbh > 0 ? gap + sbh : 0;
    // The last column slot always receives the final remaining height and the following line's
    // height, or 0 after the last line; slots of columns that were never broken keep 0.
    result[2 + columnCount] = h2;
    result[2 + 2 * columnCount] = to + 1 < lines.size()
        ? ((LayoutLine) lines.get(to + 1)).height : 0;
    // [pos, h, fh, ehh_1 ... ehh_n, hh_1 ... hh_n]
    return result;
  }

  /**
   * Equal heights count as fitting.
   */
  private static boolean fits(float h, float hTotal) {
    return hTotal >= h;
  }

  // ---------------------------------------------------------------------- //
  // Tartalom kiírása
  // ---------------------------------------------------------------------- //

  /**
   * A kiírás megkezdése.
   */
  public final void writeContent() throws DocumentException {
    // Registered only now, so header drawing, footnotes and title page numbers follow the body
    // rendering.
    writer.setPageEvent(this);

    this.frame = new ColumnFrame(this.layout);
    this.nextHeight = getColumnTop(0);
    setColumnBounds(frame.getBounds(0, 0, 0, nextHeight));

    for (int i = 0, max = lines.size(); i < max; i++) {
      LayoutLine line = (LayoutLine) lines.get(i);

      // Only a part with index 0 writes its item, and it writes all of it; the overflow loop in
      // writeElement carries the rest into later columns.
      if (line.partIndex > 0) {
        continue; // Az elemet csak az első részénél írjuk ki
      }

      Pair pair = (Pair) items.get(line.itemIndex);
      Element e = (Element) pair.getFirst();
      boolean marked = ((Boolean) pair.getSecond()).booleanValue();

      // A break in the last column starts a new page; otherwise the frame moves one column right.
      if (line.columnBreak) {
        if (frame.isLastColumn()) {
          frame.reset();
          newPage();
        } else {
          frame.nextColumn();
        }
        nextHeight = getColumnTop(frame.getColumnIndex());
        setColumnBounds(frame.getBounds(0, 0, 0, nextHeight));
      }
      bodyColumn.setYLine(layout.getBodyTop() - line.offset);
      // Clears whatever the previous element left in the column before the next one is added.
      bodyColumn.setText((Phrase) null);

      if (e instanceof Paragraph) {
        Paragraph p = (Paragraph) e;
        writeParagraph(p, marked);

      } else if (e instanceof PdfPTable) {
        PdfPTable t = (PdfPTable) e;
        writeTable(t, marked);

      } else if (e instanceof Image) {
        Image img = (Image) e;
        writeImage(img, marked);

      } else {
        writeElement(e, marked);

      }
    }
  }

  /**
   * Factor applied to image width and height in writeImage.
   */
  static float SCALE = 0.64f;

  private float getColumnTop(int i) {
    // Example: columnCount 2, pageOffset 3 and column 1 read index 7; indices past the list give
    // 0.
    int pos = i + pageOffset * columnCount;
    if (pos >= positions.size()) {
      return 0;
    }
    return (Float) positions.get(pos);
  }

  private void writeElement(Element e, boolean marked) throws DocumentException {
    bodyColumn.addElement(e);
    float top = bodyColumn.getYLine();

    int status;
    // Amíg az elem nem fért el teljesen, a következő oszlopban folytatjuk
    while (((status = bodyColumn.go()) & ColumnText.NO_MORE_TEXT) == 0) {
      if (marked) {
        drawSeparator(top, bodyColumn.getYLine());
      }
      if (frame.isLastColumn()) {
        frame.reset();
        newPage();
      } else {
        frame.nextColumn();
      }
      nextHeight = getColumnTop(frame.getColumnIndex());
      setColumnBounds(frame.getBounds(0, 0, 0, nextHeight));
      top = bodyColumn.getYLine();
    }
    if (marked) {
      drawSeparator(top, bodyColumn.getYLine());
    }
  }

  private void writeParagraph(Paragraph p, boolean marked) throws DocumentException {
    // Spacing before is applied by lowering the y line, then both spacings are zeroed on the
    // caller's Paragraph so ColumnText does not add them again.
    bodyColumn.setYLine(bodyColumn.getYLine() - p.getSpacingBefore());

    p.setSpacingBefore(0);
    p.setSpacingAfter(0);

    writeElement(p, marked);
  }

  private void writeImage(Image img, boolean marked) throws DocumentException {
    // The limit is in unscaled units so the image still fits after scaling; a 260-point column
    // allows 406.25, drawn as 260.
    float maxWidth = frame.getColumnWidth() / SCALE;

    float width = img.getWidth();
    float height = img.getHeight();
    if (width > maxWidth) {
      Dimension2 dim = ElementSplitter.fitToWidth(img, maxWidth);
      width = dim.getWidth();
      height = dim.getHeight();
    }

    img.scaleAbsolute(width * SCALE, height * SCALE);
    img.setAlignment(Image.ALIGN_CENTER);
    img.setSpacingBefore(0);
    img.setSpacingAfter(0);

    Paragraph p = new Paragraph(new Chunk(img, 0, 0));
    p.setSpacingBefore(0);
    p.setSpacingAfter(0);
    p.setAlignment(Image.ALIGN_CENTER);

    // Keeps the image paragraph whole within one column.
    p.setKeepTogether(true);

    writeElement(p, marked);
  }

  private void writeTable(PdfPTable t, boolean marked) throws DocumentException {
    // Stretches the table to the column width; spacing is handled as in writeParagraph.
    t.setWidthPercentage(100);

    bodyColumn.setYLine(bodyColumn.getYLine() - t.spacingBefore());

    t.setSpacingBefore(0);
    t.setSpacingAfter(0);

    writeElement(t, marked);
  }

  /**
   * Must run after writeContent, since page numbers reach titles only through onGenericTag during
   * rendering; a title whose tag never fired lists its index instead.
   */
  public final void writeTableOfContents() throws DocumentException {
    if (options.isFullScreen()) {
      document.newPage();

      // The size is truncated to int, e.g. scale 1.5 gives 21; spacings are not truncated.
      Font f = new Font(font.getBaseFont(), (int)(14 * options.getUiScale().getScale()), Font.BOLD);
      Paragraph header = new Paragraph(new Chunk("Tartalomjegyzék", f));
      header.setAlignment(Element.ALIGN_CENTER);
      header.setSpacingBefore((float) (40 * options.getUiScale().getScale()));
      header.setSpacingAfter((float) (15 * options.getUiScale().getScale()));
      document.add(header);

      for (Iterator i = titles.iterator(); i.hasNext();) {
        Pair p = (Pair) i.next();
        Paragraph caption = new Paragraph(
            new Chunk((String) p.getFirst(), font));
        caption.add(new Chunk(new DottedLineSeparator()));
        caption.add(new Chunk(String.valueOf(p.getSecond()), font));
        document.add(caption);
      }
    }
  }

  public final void closeDocument() {
    // Checking isOpen makes a second call do nothing.
    if (this.document.isOpen()) {
      this.document.close();
    }
  }

  // ---------------------------------------------------------------------- //
  // Egyebek
  // ---------------------------------------------------------------------- //

  final float measureFootnotes(List footnoteTexts) {
    // Returns the growth in measured height; an empty list returns 0 without touching the
    // measurer.
    if (footnoteTexts.isEmpty()) {
      return 0;
    }
    // After more than 50 footnotes the measurer starts again from empty, bounding its size.
    if (measurer.size() > 50) {
      measurer.clear();
    }
    float before = measurer.getHeight();

    for (Iterator i = footnoteTexts.iterator(); i.hasNext();) {
      measurer.addFootnote((String) i.next());
    }
    return measurer.getHeight() - before;
  }


  static ColumnText createColumn(PdfContentByte content) {
    ColumnText column = new ColumnText(content);
    // Uses the ascender so the first line's top sits at the y line rather than its baseline.
    column.setUseAscender(true);
    column.setAdjustFirstLine(false);
    return column;
  }

  private void setColumnBounds(PageBounds bounds) {
    bodyColumn.setSimpleColumn(bounds.getLeft(), bounds.getBottom(),
        bounds.getRight(), bounds.getTop());
  }

  // Függőleges vonal az oszlop bal széle mellett a megjelölt elemekhez
  private void drawSeparator(float top, float bottom) {
    if (options.isAnimated()) {
      PdfContentByte cb = writer.getDirectContent();
      cb.setLineWidth(1);
      float x = frame.getColumnLeft() - 2;
      cb.moveTo(x, top);
      cb.lineTo(x, bottom);
      cb.stroke();
    }
  }

  private PdfPTable createFooterTable(int page) {
    // Example: page 3 shows "3. oldal"; with the status bar off a single space keeps the row
    // height.
    String pageText = options.isShowStatusBar() ? page + ". oldal" : " ";

    PdfPTable table = new PdfPTable(3);
    table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
    table.addCell(titleCell);
    table.addCell(infoCell);
    table.addCell(logoCell);
    table.addCell(printedCell);

    pageNumberCell.setPhrase(new Phrase(new Chunk(pageText, headerFont)));

    table.addCell(pageNumberCell);

    // A total width lets getTotalHeight be measured before the table is placed.
    table.setTotalWidth(layout.getWidth());

    return table;
  }

  private void newPage() {
    document.newPage();
    // pageOffset selects which page's block of positions getColumnTop reads.
    pageOffset++;
  }

  // ---------------------------------------------------------------------- //
  // Oldalesemények
  // ---------------------------------------------------------------------- //


  public final void onStartPage(PdfWriter writer, Document document) {
    // Each page lists only footnotes tagged on that page.
    footnotes.clear();
  }

  public final void onParagraph(PdfWriter writer, Document document,
      float paragraphPosition) {
  }

  public final void onParagraphEnd(PdfWriter writer, Document document,
      float paragraphPosition) {
  }

  public final void onEndPage(PdfWriter writer, Document document) {
    PdfContentByte cb = writer.getDirectContent();
    try {
      // Page events cannot throw DocumentException, so a failure is logged and footnotes are still
      // written.
      PdfPTable footer = createFooterTable(writer.getCurrentPageNumber());
      footer.setWidthPercentage(100);
      // Positions the header table relative to the layout top and top margin, using the same
      // 2-point allowance as the margin calculation.
      footerColumn.setYLine(layout.getTop() - layout.getTopMargin() + footer.getTotalHeight() + 2);
      footerColumn.setText((Phrase) null);
      footerColumn.addElement(footer);
      footerColumn.go();
    } catch (DocumentException e) {
      AppUtils.logError(e);
    }

    footnotes.writeFootnotes(cb);
  }

  public final void onGenericTag(PdfWriter writer, Document document,
      Rectangle rect, String text) {
    // Strips the nine-character "FOOTNOTE*" prefix before queuing the text for this page.
    if (text.startsWith("FOOTNOTE*")) {
      footnotes.addFootnote(text.substring(9));
    }

    if (options.isFullScreen()) {
       if (text.startsWith(TITLE_TAG)) {
         try {
           // Parses the index between the prefix and '*', e.g. "TITLE3*" gives 3, and replaces
           // that entry's index with the current page number.
           int pos = Integer.valueOf(
               text.substring(TITLE_TAG.length(), text.indexOf("*")));
           Pair title = (Pair) titles.get(pos);
           title.setSecond(Integer.valueOf(writer.getCurrentPageNumber()));
           titles.set(pos, title);

           // A title equal to the report title, ignoring case, is left out of the outline, since
           // the root bookmark already shows it.
           if (!((String) title.getFirst()).equalsIgnoreCase(this.title)) {
             new PdfOutline(this.rootOutline, (PdfAction) null,
                 (String) title.getFirst());
           }
         } catch (Exception e) {
           AppUtils.logError(e);
         }
       }
    }
  }
}
