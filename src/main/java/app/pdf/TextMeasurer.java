package app.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.log.AppUtils;

/**
 * Collects the footnotes of a page, measures their height across the body width and writes them
 * at the bottom of the page.
 */
final class TextMeasurer {
    private static final float SIMULATION_HEIGHT = 100000f;

    private final PageLayout layout;
    private final Font font;
    private final List footnotes = new ArrayList();
    private float height;
    private float lineHeight;

    TextMeasurer(PageLayout layout, Font font) {
        this.layout = layout;
        this.font = font;
    }

    final void addFootnote(String text) {
        Paragraph p = new Paragraph(text, this.font);
        this.footnotes.add(p);
        this.lineHeight = measure(p, this.layout.getWidth());
        this.height += this.lineHeight;
    }

    /** Height of the footnote added last. */
    final float getLineHeight() {
        return this.lineHeight;
    }

    final float getHeight() {
        return this.height;
    }

    final int size() {
        return this.footnotes.size();
    }

    final void clear() {
        this.footnotes.clear();
        this.height = 0;
    }

    /**
     * Writes the footnotes into the body width, ending at the bottom margin.
     */
    final void writeFootnotes(PdfContentByte cb) {
        if (this.footnotes.isEmpty()) {
            return;
        }
        ColumnText column = PdfReport.createColumn(cb);
        float bottom = this.layout.getBodyBottom();
        column.setSimpleColumn(this.layout.getLeft(), bottom, this.layout.getLeft() + this.layout.getWidth(), bottom + this.height);
        for (Iterator i = this.footnotes.iterator(); i.hasNext();) {
            column.addElement((Element) i.next());
        }
        try {
            column.go();
        } catch (DocumentException e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Height an element takes in a column of the given width, found by a simulated write.
     */
    static float measure(Element element, float width) {
        ColumnText column = PdfReport.createColumn(null);
        column.setSimpleColumn(0, 0, width, SIMULATION_HEIGHT);
        column.addElement(element);
        try {
            column.go(true);
        } catch (DocumentException e) {
            AppUtils.logError(e);
            return 0;
        }
        return SIMULATION_HEIGHT - column.getYLine();
    }
}
