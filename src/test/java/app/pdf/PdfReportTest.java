/*
 * Builds a PDF in memory from generated paragraphs through PdfReport's five steps, then reads it
 * back with iText's PdfReader and PdfTextExtractor. One test checks a single page for the header,
 * page number, last paragraph and footnote. The other forces several pages and checks the page
 * numbering and the table of contents on the last page.
 */
package app.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.Settings;
import app.log.Pair;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The PDF of a saved or printed document, as PdfExporter drives PdfReport.
 */
public class PdfReportTest {

    /**
     * Builds the given number of paragraphs, each wrapped in a Pair with Boolean.FALSE. Paragraph
     * 0 carries a generic tag of "TITLE" plus a heading, and paragraph 3 gets an extra "1" chunk
     * tagged "FOOTNOTE*" plus its text. The tests then look for the text after these prefixes.
     */
    private static byte[] report(Settings settings, int paragraphs) throws Exception {
        List items = new ArrayList();
        for (int i = 0; i < paragraphs; i++) {
            Paragraph p = new Paragraph();
            Chunk text = new Chunk("Bekezdés " + i + " szöveg szöveg szöveg szöveg szöveg szöveg szöveg szöveg");
            if (i == 0) {
                text.setGenericTag("TITLEElső fejezet");
            }
            p.add(text);
            if (i == 3) {
                Chunk marker = new Chunk("1");
                marker.setGenericTag("FOOTNOTE*[1] A lábjegyzet szövege");
                p.add(marker);
            }
            items.add(new Pair(p, Boolean.FALSE));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The page is A4 and all four margins are zero.
        PdfReport report = new PdfReport("Ptk.", "2020.01.01.", null, settings, items, out, PageSize.A4, 0, 0, 0, 0);
        report.collectLines();
        report.layoutLines();
        report.writeContent();
        report.writeTableOfContents();
        // The bytes are read only after closeDocument, which is the last of the five steps.
        report.closeDocument();
        return out.toByteArray();
    }

    @Test
    public void rowsHeaderAndFootnotesAreWritten() throws Exception {
        // Ten short paragraphs fit on one page, so the header, "1. oldal", paragraph 9 and the
        // footnote text must all appear on page 1.
        PdfReader reader = new PdfReader(report(new Settings(), 10));
        assertEquals(1, reader.getNumberOfPages());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(text, text.contains("Ptk. 2020.01.01."));
        assertTrue(text, text.contains("1. oldal"));
        assertTrue(text, text.contains("Bekezdés 9"));
        assertTrue(text, text.contains("[1] A lábjegyzet szövege"));
    }

    @Test
    public void longDocumentBreaksIntoPagesAndGetsTableOfContents() throws Exception {
        Settings settings = new Settings();
        settings.setHistoryLimit(1);
        settings.setFullScreen(true);
        // 150 paragraphs with changed settings need more than two pages. The table of contents is
        // written after the content, so it is looked for on the last page.
        PdfReader reader = new PdfReader(report(settings, 150));
        int pages = reader.getNumberOfPages();
        assertTrue("pages: " + pages, pages > 2);
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).contains("2. oldal"));
        String contents = PdfTextExtractor.getTextFromPage(reader, pages);
        assertTrue(contents, contents.contains("Tartalomjegyzék"));
        assertTrue(contents, contents.contains("Első fejezet"));
    }
}
