/*
 * Writes the document rows to an HTML file that uses CSS classes instead of inline styles. export
 * builds a ResultPage head, walks each non-blank SpanList choosing a block element per row kind,
 * and has writeItem emit each DocumentNode as a classed span, table, image or footnote marker
 * while gathering footnote texts. After the rows it appends the numbered footnote section,
 * finishes the page, and writeFile stores it as UTF-8 in the file given by setOutputFile, which
 * must be set before export. formatText, shared with the clipboard exporter, underlines the
 * odd-numbered ranges of a node's text.
 */
package app.export;

import app.log.AppUtils;
import app.loader.DocumentLoadThread;
import app.pdf.Dimension2;
import app.resources.AppState;
import base.DocumentNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * HTML exporter.
 */
public class HtmlFileExporter
        extends DocumentExportWorker
        implements Exporter
{
    private ResultPage writer;
    /**
     * Footnote texts in order; the list size right after adding one is the 1-based number used for
     * both the marker and the entry anchors.
     */
    private List<String> footnotes = new ArrayList<String>();
    /**
     * Target for writeFile and for saving images; null until setOutputFile is called.
     */
    private File outputFile;

    /**
     * Construct export thread.
     *
     * @param loader   owner
     * @param items    document rows
     * @param filename base name
     */
    public HtmlFileExporter(final DocumentLoadThread loader, final List items, final String filename)
    {
        super(loader, items, filename);
        checkExportDisabled(HtmlFileExporter.class, AppState.isLocked2());
    }

    /**
     * Export to a file.
     */
    @Override
    public final void export() {
        // Progress is reported to the owner between stages: page head, rows, footnotes, finishing
        // and writing.
        publishMaximum(4);
        publishStep();
        // write() is called on the new page before its body builder is fetched, so rows are
        // appended after the head.
        writer = new ResultPage(getTitle(), getPages());
        writer.addMeta("Generator", "Example Legal Reader");
        writer.write();
        publishStep();

        final ResultPage writer = this.writer;
        final HtmlBuilder body = writer.getWriter();
        for (SpanList elem : (List<SpanList>) items) {
            final SpanList group;
            if (!(group = elem).isBlank()) {
                final String classes;
                final byte level = group.getKind();
                final boolean hasUnderline = hasLinks(group);
                final boolean hasEditable = hasEditable(group);
                // Example: a row of kind 5 with links and edited values and no named tag gets the
                // class list p5 innertext_class unifiedview_class unifiedview.
                classes = (hasUnderline ? " innertext_class" : "") +
                        (hasEditable ? " unifiedview_class unifiedview" : "");
                final String cssClass;    // <p class="t53 innertext_class unifiedview_class">
                String tag;
                if ((tag = ResultPage.nameOf(level)) != null) {
                    body.open(tag);
                    // A named tag gets a class attribute only when a link or edited-value class
                    // applies.
                    if (!AppUtils.isEmptyString(classes)) {
                        body.attribute("class", classes);
                    }
                } else {
                    if (ResultPage.isKnown(level)) {
                        cssClass = "p" + level + classes;
                        body.paragraphClass(cssClass);
                    } else {
                        cssClass = "p" + level + classes;
                        body.divClass(cssClass);
                    }
                }
                // rows
                writeItem(body, group, hasUnderline);
                body.close()
                        .endBlock();
            }
        }
        publishStep();

        // footnotes
        final int count;
        // writeItem collects footnotes during the row loop, so this section must follow it; entry
        // i is named fn<i> and links back to the marker fnl<i>.
        if ((count = footnotes.size()) > 0) {
            body.horizontalRule().endBlock()
                    .paragraphClass("footnotelabel footnotelabel_class").text("Lábjegyzetek:").close()
                    .endBlock();
            int index = 1;
            for (String footnote : footnotes) {
                body.paragraphClass("footnotetext footnotetext_class")
                                .open("a").attribute("class", "footnotelink")
                                    .attribute("href", "#fnl" + index)
                                    .attribute("name", "fn" + index)
                                    .text("[" + index + "]").close()
                        .text(" ").text(footnote).close()
                        .endBlock();
                index++;
            }
        }
        publishStep();
        // finish completes the page before writeFile turns it into bytes; writeFile needs
        // outputFile, and with null the FileOutputStream constructor throws NullPointerException.
        writer.finish();
        writeFile();
        publishStep();
    }

    @Override
    public final void setOutputFile(final File file) {
        outputFile = file;
    }

    @Override
    public final void writeFile()
    {
        // The stream is closed in finally even when the write fails; any IOException, including an
        // unsupported encoding, is rethrown unchecked as IllegalStateException.
        try {
            final FileOutputStream out = new FileOutputStream(outputFile);
            try {
                out.write(writer.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        catch (IOException stream) {
            throw new IllegalStateException(stream);
        }
    }

    /**
     * Write the rows and footnotes into the page body.
     */
    private void writeRows() {
        // Repeats export's row and footnote stages against the page already written and reports
        // two progress steps, but neither finishes nor saves the file.
        final ResultPage writer = this.writer;
        final HtmlBuilder body = writer.getWriter();
        for (SpanList elem : (List<SpanList>) items) {
            final SpanList group;
            if (!(group = elem).isBlank()) {
                final String classes;
                final byte level = group.getKind();
                final boolean hasUnderline = hasLinks(group);
                final boolean hasEditable = hasEditable(group);
                classes = (hasUnderline ? " innertext_class" : "") +
                        (hasEditable ? " unifiedview_class unifiedview" : "");
                final String cssClass;    // <p class="t53 innertext_class unifiedview_class">
                String tag;
                if ((tag = ResultPage.nameOf(level)) != null) {
                    body.open(tag);
                    if (!AppUtils.isEmptyString(classes)) {
                        body.attribute("class", classes);
                    }
                } else {
                    if (ResultPage.isKnown(level)) {
                        cssClass = "p" + level + classes;
                        body.paragraphClass(cssClass);
                    } else {
                        cssClass = "p" + level + classes;
                        body.divClass(cssClass);
                    }
                }
                // rows
                writeItem(body, group, hasUnderline);
                body.close()
                        .endBlock();
            }
        }
        publishStep();

        // footnotes
        final int count;
        if ((count = footnotes.size()) > 0) {
            body.horizontalRule().endBlock()
                    .paragraphClass("footnotelabel footnotelabel_class").text("Lábjegyzetek:").close()
                    .endBlock();
            int index = 1;
            for (String footnote : footnotes) {
                body.paragraphClass("footnotetext footnotetext_class")
                                .open("a").attribute("class", "footnotelink")
                                    .attribute("href", "#fnl" + index)
                                    .attribute("name", "fn" + index)
                                    .text("[" + index + "]").close()
                        .text(" ").text(footnote).close()
                        .endBlock();
                index++;
            }
        }
        publishStep();
    }

    /**
     * Write a row.
     *
     * @param writer       writer
     * @param group        row
     * @param hasUnderline underline
     */
    private void writeItem(final HtmlBuilder writer, final SpanList group, final boolean hasUnderline) {
        // Each node is dispatched on its tag byte; tables depend on exportNotes and images on
        // exportAnnotations.
        for (DocumentNode element : (List<DocumentNode>) group.getElements()) {
            final byte tag;
            switch (tag = element.getTag()) {
                case 37: {
                    if (exportNotes) {
                        final HtmlTableRenderer table = new HtmlTableRenderer(element, ResultPage.styleSheet);
                        writer.textValue(table);
                    }
                    break;
                }
                case 38: {
                    if (exportAnnotations) {
                        final String href;
                        // Images are saved with outputFile as target, so the file must be set
                        // first; the size comes from loadImageSize, and ResultPage.applyClass adds
                        // the node's class before the element is closed.
                        href = saveImage(element, outputFile, false);
                        final Dimension2 size = loadImageSize(element, 900, 500);
                        writer.attribute("style", "text-align:center")
                                .image(href).attributes("width", (int) size.getWidth(),
                                "height", (int) size.getHeight());
                        ResultPage.applyClass(writer, element);
                        writer.close();
                    }
                    break;
                }
                case 42: {
                    writer.text(element.getText());
                    break;
                }
                case 40: {
                    // Unlike the clipboard export, markers are written whenever such a node
                    // appears. Example: the second footnote gets index 2, so its anchor has href
                    // #fn2, name fnl2 and text [2].
                    footnotes.add(element.getText());
                    int index = footnotes.size();
                    writer.open("a")
                            .attribute("href", "#fn" + index)
                            .attribute("class", "t40")
                            .attribute("name", "fnl" + index);
                    ResultPage.applyStyle(writer, element);
                    writer.text("[" + index + "]").close();
                    break;
                }
                default: {
                    // Example: a node with tag 12 becomes a span with class t12, and applyStyle
                    // then adds node-specific styling before the formatted text.
                    final String cssClass = "t" + tag;
                    writer.open("span").attribute("class", cssClass);
                    ResultPage.applyStyle(writer, element);
                    writer.text(formatText(element, group.isMerged(), hasUnderline)).close();
                }
            }
        }
    }

    /**
     * Format document row.
     *
     * @param row         node
     * @param merged      preprocessed
     * @param highlighted underline
     * @return html
     */
    public static String formatText(final DocumentNode row, final boolean merged, final boolean highlighted) {
        // Without highlighting, or when toOffsets returns null, the cleaned text is returned as
        // is. Otherwise the offsets are range boundaries: the last slot is overwritten with the
        // text length, each segment runs from the previous boundary to the next, empty or backward
        // segments are skipped, and odd-indexed segments are wrapped in <u>.
        final int[] offsets;

        if ((offsets = highlighted ? toOffsets(row.getOwner(), merged) : null) != null) {
            final String text;
            // Example: text abcdefghij with offsets {3, 7, x} becomes {3, 7, 10}, giving segments
            // abc, defg and hij, so the result is abc<u>defg</u>hij.
            offsets[offsets.length - 1] = ((text = cleanText(row.getText())).length());
            final StringBuilder sb = new StringBuilder();
            int start = 0;
            for (int index = 0; index < offsets.length; index++) {
                int end;
                if (start < (end = offsets[index])) {
                    final String str;
                    // A boundary at or past the end of the text takes the rest of the string,
                    // which clips long offsets.
                    if (end >= text.length()) {
                        str = text.substring(start);
                    }
                    else {
                        str = text.substring(start, end);
                    }
                    if (index % 2 == 1) {
                        sb.append("<u>").append(str).append("</u>");
                    }
                    else {
                        sb.append(str);
                    }
                }
                // start moves to end on every pass, even for a skipped segment, so only the index
                // parity decides underlining.
                start = end;
            }
            return sb.toString();
        }
        else {
            return cleanText(row.getText());
        }
    }

    /**
     * Format text with underlined ranges.
     *
     * @param row     document element
     * @param offsets underline
     * @return text with underlined ranges
     */
    private static String formatSpans(final DocumentNode row, final int[] offsets) {
        // Applies the same boundary rule as formatText to offsets supplied by the caller,
        // overwriting their last slot with the cleaned text length; the abcdefghij example there
        // holds here too.
        final String text;
        offsets[offsets.length - 1] = ((text = cleanText(row.getText())).length());
        final StringBuilder sb = new StringBuilder();
        int start = 0;
        for (int index = 0; index < offsets.length; index++) {
            int end;
            if (start < (end = offsets[index])) {
                final String str;
                if (end >= text.length()) {
                    str = text.substring(start);
                }
                else {
                    str = text.substring(start, end);
                }
                if (index % 2 == 1) {
                    sb.append("<u>").append(str).append("</u>");
                }
                else {
                    sb.append(str);
                }
            }
            start = end;
        }
        return sb.toString();
    }
}
