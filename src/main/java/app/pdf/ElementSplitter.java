package app.pdf;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Measures an element in a column and cuts its height into parts of at most maxHeight, the first
 * carrying the element's footnotes. Spacing before counts in the height (the report hands it to
 * the column), spacing after is kept apart for the layout.
 */
final class ElementSplitter {
    private static final String FOOTNOTE_TAG = "FOOTNOTE*";

    private final float maxHeight;
    private final float columnWidth;
    private final Element element;
    private float spacingAfter;

    ElementSplitter(float maxHeight, float columnWidth, Element element) {
        this.maxHeight = maxHeight;
        this.columnWidth = columnWidth;
        this.element = element;
    }

    final float getSpacingAfter() {
        return this.spacingAfter;
    }

    final List split() {
        float height = this.measure();
        List footnotes = this.collectFootnotes();
        List parts = new ArrayList();
        do {
            float partHeight = Math.min(height, this.maxHeight);
            parts.add(new ElementPart(partHeight, parts.isEmpty() ? footnotes : Collections.EMPTY_LIST));
            height -= partHeight;
        } while (height > 0);
        return parts;
    }

    /**
     * Height as the report writes the element: paragraphs and tables without their own spacing,
     * images scaled as writeImage scales them.
     */
    private float measure() {
        if (this.element instanceof Paragraph) {
            Paragraph p = (Paragraph) this.element;
            this.spacingAfter = p.getSpacingAfter();
            Paragraph copy = new Paragraph(p);
            copy.setSpacingBefore(0);
            copy.setSpacingAfter(0);
            return p.getSpacingBefore() + TextMeasurer.measure(copy, this.columnWidth);
        } else if (this.element instanceof PdfPTable) {
            PdfPTable t = (PdfPTable) this.element;
            this.spacingAfter = t.spacingAfter();
            PdfPTable copy = new PdfPTable(t);
            copy.setWidthPercentage(100);
            copy.setSpacingBefore(0);
            copy.setSpacingAfter(0);
            return t.spacingBefore() + TextMeasurer.measure(copy, this.columnWidth);
        } else if (this.element instanceof Image) {
            Image img = (Image) this.element;
            float limit = this.columnWidth / PdfReport.SCALE;
            float height = img.getWidth() > limit ? fitToWidth(img, limit).getHeight() : img.getHeight();
            return height * PdfReport.SCALE;
        }
        return TextMeasurer.measure(this.element, this.columnWidth);
    }

    /**
     * Texts of the footnote markers (generic tags "FOOTNOTE*...") of the element.
     */
    private List collectFootnotes() {
        List footnotes = new ArrayList();
        List chunks = this.element.getChunks();
        if (chunks != null) {
            for (Iterator i = chunks.iterator(); i.hasNext();) {
                Chunk c = (Chunk) i.next();
                Map attributes = c.getAttributes();
                Object tag = attributes != null ? attributes.get(Chunk.GENERICTAG) : null;
                if (tag instanceof String && ((String) tag).startsWith(FOOTNOTE_TAG)) {
                    footnotes.add(((String) tag).substring(FOOTNOTE_TAG.length()));
                }
            }
        }
        return footnotes;
    }

    /**
     * The image size scaled down to the given width, keeping its proportions.
     */
    static Dimension2 fitToWidth(Image img, float width) {
        return new Dimension2(width, img.getHeight() * width / img.getWidth());
    }
}
