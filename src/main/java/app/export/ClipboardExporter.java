/*
 * Copies document rows to the system clipboard as HTML with a plain-text twin. The constructor
 * opens an HTML document up to the body. export then walks each non-blank SpanList, picks a block
 * element per row kind, and has writeItem turn every DocumentNode into inline-styled markup while
 * appending matching text to plainText and collecting footnotes. Footnote texts gathered during
 * the rows are emitted afterwards as a numbered, cross-linked section, so the rows must be written
 * first. Styles come from the clipboard StyleRegistry as inline CSS strings, memoised in two
 * static maps shared by all instances.
 */
package app.export;

import app.loader.DocumentLoadThread;
import app.pdf.Dimension2;
import app.resources.AppState;
import app.style.BaseStyleSheet;
import app.style.CssStyle;
import app.style.StyleRegistry;
import base.DocumentNode;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Export document elements to the clipboard.
 */
public class ClipboardExporter
        extends DocumentExportWorker
        implements ClipboardOwner {

    /**
     * Source of every inline style string; it is static because the caches below key only on the
     * tag or style name, not on the instance.
     */
    private static final StyleRegistry lookup = StyleRegistry.getClipboardInstance();

    private HtmlBuilder html;
    /**
     * Plain-text flavour of the clipboard content: every written row ends with CRLF, and tables
     * and images add a fixed placeholder word on a new line.
     */
    private StringBuilder plainText = new StringBuilder();
    /**
     * Footnote texts in the order they are met; the list size right after adding one is the
     * 1-based number used for both the in-text marker and the footnote section entry.
     */
    private List<String> footnotes = new ArrayList<String>();
    private boolean withFootnotes = false;
    private static String innerTextClass;
    private static String unifiedViewStyle;
    /**
     * Keyed by the lowercased tag or style name and holding inline text styles; kept apart from
     * classNameCache because the same key maps to a paragraph-level style there.
     */
    private static Map textCache = new HashMap();
    private static Map classNameCache = new HashMap();
    private static boolean debug;

    /**
     * Construct export thread.
     *
     * @param loader       owner
     * @param items        document rows
     * @param withFootnotes export footnotes
     */
    public ClipboardExporter(final DocumentLoadThread loader, final List items, final boolean withFootnotes)
    {
        // The export-disabled check runs before any HTML is built, and the builder is left inside
        // an open body so export can append rows directly.
        super(loader, items, null);
        checkExportDisabled(ClipboardExporter.class, AppState.isLocked2());
        this.withFootnotes = withFootnotes;
        html = HtmlBuilder.newDocument();
        html.html()
                .endLine()
                .head()
                .endLine()
                .metaEquiv("Content-Type", "text/html; charset=utf-8").close()
                .endBlock()
                .close()
                .body()
                .endBlock();
    }

    /**
     * Export to the clipboard.
     */
    @Override
    public final void export()
    {
        final HtmlBuilder writer = html;
        // Each row becomes one block: the tag ResultPage.nameOf gives, a styled paragraph for
        // known kinds, or a div otherwise; in every branch the inline style is the row kind's
        // paragraph style followed by the link and edited-value extras.
        for (SpanList elem : (List<SpanList>) items) {
            final SpanList group;
            if (!(group = elem).isBlank()) {
                final String classes;
                final byte level = group.getKind();
                final boolean hasUnderline = hasLinks(group);
                final boolean hasEditable = hasEditable(group);
                // Example: a row with both links and edited values gets a space, the innertext
                // style and the unifiedview style, the last already ending in font-style:italic;.
                classes = (hasUnderline ? " " + getInnerTextClass() : "") +
                        (hasEditable ? getUnifiedViewStyle() : "");
                final String style;    // <p style="property-name:value;property-name:value">
                String tag;
                if ((tag = ResultPage.nameOf(level)) != null) {
                    style = lookupStyleValue(level) + classes;
                    writer.open(tag)
                            .attribute("style", style);
                } else {
                    if (ResultPage.isKnown(level)) {
                        style = lookupStyleValue(level) + classes;
                        writer.paragraphStyle(style);
                    } else {
                        tag = "div";
                        style = lookupStyleValue(level) + classes;
                        writer.open(tag).attribute("style", style);
                    }
                }
                // rows
                writeItem(writer, group, hasUnderline, hasEditable);
                // Closes whichever block one of the three branches opened; the CRLF keeps
                // plain-text rows on separate lines.
                writer.close()
                        .endBlock();
                plainText.append("\r\n");
            }
        }

        // footnotes
        final int count;
        // writeItem fills footnotes during the row loop above, so this section can only be written
        // after all rows.
        if ((count = footnotes.size()) > 0) {
            final String footnotelabel = lookupStyleName(".footnoteLabel");
            final String href = lookupStyleName(".footnoteLink");
            final String style = lookupStyleName(".footnoteText");
            final String className = lookupStyleValue(".footnoteText_class");
            writer.horizontalRule()
                    .endBlock()
                    .paragraphStyle(footnotelabel + lookupStyleValue(".footnoteLabel_class")).text("Lábjegyzetek:").close()
                    .endBlock();
            int index = 1;
            for (String footnote : footnotes) {
                // Entry i is named fn<i> and links back to the marker fnl<i> written by writeItem;
                // the first endTags(2) closes sup and a, the second closes the span and the
                // paragraph.
                writer.paragraphStyle(className)
                        .open("a").attribute("href", "#fnl" + index)
                        .attribute("name", "fn" + index)
                        .attribute("style", href)
                        .open("sup").text("[" + index + "]").endTags(2)
                        .text(" ").spanStyle(style).text(footnote).endTags(2)
                        .endBlock();
                index++;
            }
        }
        // The body is closed before the builder is turned into a string, so the copied HTML is
        // complete.
        writer.endTag();    // </body>
        if (debug) {
            System.err.println("Clipboard html:\n" + html);
        }
        // Both the HTML and the plain string go into one HtmlTransferable, and this instance is
        // registered as owner so lostOwnership is called when another program takes the clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().
                setContents(new HtmlTransferable(html != null ? html.toString() : null, plainText.toString()), this);
    }

    /**
     * Sets the static flag for every instance of this class; when it is on, export prints the HTML
     * to stderr and writeItem prefixes each text with its type name.
     */
    public static void setDebug(final boolean on) {
        debug = on;
        System.err.println("CLIPBOARD DEBUG MODE: " + debug);
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Nothing is held after the copy, so losing ownership needs no action.
     */
    @Override
    public void lostOwnership(final Clipboard clipboard, final Transferable transferable) {
    }

    /**
     * Write the rows and footnotes into the HTML builder.
     */
    private void writeRows() {
        // Writes the same rows and footnote section as export into the shared builder, but puts
        // nothing on the clipboard.
        final HtmlBuilder writer = html;
        for (SpanList elem : (List<SpanList>) items) {
            final SpanList group;
            if (!(group = elem).isBlank()) {
                final String classes;
                final byte level = group.getKind();
                final boolean hasUnderline = hasLinks(group);
                final boolean hasEditable = hasEditable(group);
                classes = (hasUnderline ? " " + getInnerTextClass() : "") +
                        (hasEditable ? getUnifiedViewStyle() : "");
                final String style;    // <p style="property-name:value;property-name:value">
                String tag;
                if ((tag = ResultPage.nameOf(level)) != null) {
                    style = lookupStyleValue(level) + classes;
                    writer.open(tag)
                            .attribute("style", style);
                } else {
                    if (ResultPage.isKnown(level)) {
                        style = lookupStyleValue(level) + classes;
                        writer.paragraphStyle(style);
                    } else {
                        tag = "div";
                        style = lookupStyleValue(level) + classes;
                        writer.open(tag).attribute("style", style);
                    }
                }
                // rows
                writeItem(writer, group, hasUnderline, hasEditable);
                writer.close()
                        .endBlock();
                plainText.append("\r\n");
            }
        }

        // footnotes
        final int count;
        if ((count = footnotes.size()) > 0) {
            final String footnotelabel = lookupStyleName(".footnoteLabel");
            final String href = lookupStyleName(".footnoteLink");
            final String style = lookupStyleName(".footnoteText");
            final String className = lookupStyleValue(".footnoteText_class");
            writer.horizontalRule()
                    .endBlock()
                    .paragraphStyle(footnotelabel + lookupStyleValue(".footnoteLabel_class")).text("Lábjegyzetek:").close()
                    .endBlock();
            int index = 1;
            for (String footnote : footnotes) {
                writer.paragraphStyle(className)
                        .open("a").attribute("href", "#fnl" + index)
                        .attribute("name", "fn" + index)
                        .attribute("style", href)
                        .open("sup").text("[" + index + "]").endTags(2)
                        .text(" ").spanStyle(style).text(footnote).endTags(2)
                        .endBlock();
                index++;
            }
        }
        writer.endTag();    // </body>
    }

    /**
     * Write a row.
     *
     * @param writer         writer
     * @param group          row
     * @param hasUnderline   underline
     * @param hasEditedValue edited values
     */
    private void writeItem(final HtmlBuilder writer, final SpanList group, final boolean hasUnderline, final boolean hasEditedValue) {
        // Dispatches on the node's tag byte; each case decides both the HTML written and whether
        // plainText gets anything.
        for (DocumentNode element : (List<DocumentNode>) group.getElements()) {

            final byte tag;
            switch (tag = element.getTag()) {
                // Tables are rendered only when exportNotes is set, and in plain text they appear
                // as a fixed word on its own line.
                case 37: {
                    if (exportNotes) {
                        final HtmlTableRenderer table = new HtmlTableRenderer(element, lookup);
                        html.textValue(table);
                        plainText.append("\r\nTÁBLÁZAT");
                    }
                    break;
                }
                case 38: {
                    if (exportAnnotations) {
                        final String href;
                        // The image is saved with a null target and a true flag, unlike the file
                        // exporter, and its width and height come from loadImageSize before the
                        // img element also gets the node's border style.
                        href = saveImage(element, null, true);
                        final Dimension2 size = loadImageSize(element, 900, 500);
                        writer.image(href).attributes("width", (int) size.getWidth(),
                                "height", (int) size.getHeight(),
                                "style", ResultPage.borderStyle(element)).close();
                        plainText.append("\r\nKÉP");
                    }
                    break;
                }
                case 42: {
                    writer.text(element.getText());
                    break;
                }
                // Markers appear only when withFootnotes is set. Example: the first footnote gets
                // index 1, so its marker links to #fn1 and is named fnl1, matching entry 1 written
                // at the end of export.
                case 40: {
                    if (withFootnotes) {
                        footnotes.add(element.getText());
                        int index = footnotes.size();
                        final String href = lookupStyleName(tag);
                        writer.open("a")
                                .attribute("href", "#fn" + index)
                                .attribute("style", href)
                                .attribute("name", "fnl" + index);
                        ResultPage.applyStyle(writer, element);
                        writer.open("sup");
                        writer.text("[" + index + "]").endTags(2);
                    }
                    break;
                }
                // formatText may wrap linked ranges in <u>; the span style is the tag's inline
                // text style plus the node colour, with italics added for rows holding edited
                // values.
                default: {
                    String text;
                    text = HtmlFileExporter.formatText(element, group.isMerged(), hasUnderline);
                    if (debug) {
                        text = BaseStyleSheet.typeName(tag) + "(" + text + ")";
                    }
                    final String style = lookupStyleName(tag) + ResultPage.colorStyle(element);
                    writer.spanStyle(style + (hasEditedValue ? "font-style:italic;" : "")).
                            text(text).
                            close();
                    // Plain text gets the same string, without the <u> markup formatText added.
                    plainText.append(text.replace("<u>", "").replace("</u>", ""));
                }
            }
        }
    }

    /**
     * Resolves a numeric tag (byte kinds box to Number) through getStyleByTag, or a style name
     * through getStyleByName using the lowercased key. Only found styles are cached, so an unknown
     * key is looked up again on each call and yields null.
     */
    private static String lookupStyleName(Object tag) {
        final String key;
        String style;
        if ((style = (String) textCache.get((key = tag.toString().toLowerCase()))) == null) {
            CssStyle sign;
            if (tag instanceof Number) {
                sign = (CssStyle) lookup.getStyleByTag(((Number) tag).intValue());
            } else {
                sign = (CssStyle) lookup.getStyleByName(key);
            }
            if (sign != null) {
                style = sign.getInlineTextStyle();
                textCache.put(key, style);
            }
        }
        return style;
    }

    /**
     * Same lookup as lookupStyleName but yields the paragraph-level inline style, cached
     * separately; export uses it for row blocks and footnote paragraphs.
     */
    private static String lookupStyleValue(Object tag) {
        final String key;
        String className;
        if ((className = (String) classNameCache.get((key = tag.toString().toLowerCase()))) == null) {
            CssStyle sign;
            if (tag instanceof Number) {
                sign = (CssStyle) lookup.getStyleByTag(((Number) tag).intValue());
            } else {
                sign = (CssStyle) lookup.getStyleByName(key);
            }
            if (sign != null) {
                className = sign.getInlineParagraphStyle();
                classNameCache.put(key, className);
            }
        }
        return className;
    }

    @Override
    protected void process(List list) {
    }

    /**
     * @return the stored item limit
     */
    private int getMaxItems() {
        // Reads the inherited maxItems field that setMaxItems writes.
        return maxItems;
    }

    /**
     * Stores the value as the item limit that getMaxItems returns.
     */
    public final void setMaxItems(final int maxItems) {
        this.maxItems = maxItems;
    }

    /**
     * Looked up on first use and then reused by every instance; export puts a space in front of it
     * before concatenating.
     */
    private static String getInnerTextClass() {
        if (innerTextClass == null) {
            innerTextClass = lookupStyleValue(".innertext");
        }
        return innerTextClass;
    }

    /**
     * Adds italics after the unifiedview style so rows with edited values render in italics.
     */
    private static String getUnifiedViewStyle() {
        if (unifiedViewStyle == null) {
            unifiedViewStyle = lookupStyleValue(".unifiedview") + "font-style:italic;";
        }
        return unifiedViewStyle;
    }
}
