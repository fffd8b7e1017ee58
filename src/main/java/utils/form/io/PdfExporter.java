/*
 * Renders form content to an A4 PDF, written either to a file or to an in-memory byte stream,
 * using caller-given margins and an optional set of 1-based page numbers to keep. Constructors
 * that take a component export pages laid out by a DocumentPrinter. Constructors that take an
 * XmlDocument export that document's records by index. Each constructor builds the iText Document
 * and PdfWriter, starts a worker thread that reads this object's package-private fields to draw
 * the pages, and waits for it before returning. The font mapper is static, so it is built once and
 * shared by every export.
 */
package utils.form.io;

import app.form.FormElement;
import app.form.XmlDocument;
import app.log.AppUtils;
import app.print.DocumentPrinter;
import app.ui.PasswordProgressDialog;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.awt.DefaultFontMapper;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

public final class PdfExporter {
    /**
     * Searched in this order by findFontDirectory.
     */
    private static final String[]   fontDirectories = new String[] {"c:\\windows\\fonts", "c:\\winnt\\fonts", "/usr/X/lib/X11/fonts/TrueType/", "/usr/share/fonts/default/TrueType/", "/Library/Fonts/", "/System/Library/Fonts"};

    DocumentPrinter                 renderer = null;
    /**
     * Holds Integer page numbers counted from 1; null means every page is exported.
     */
    Set                             pageFilter = null;
    static DefaultFontMapper        fontMapper;
    PasswordProgressDialog          progressDialog;
    /**
     * Holds the sorted, distinct record indices to export; exportRecords fills it and the record
     * worker reads it.
     */
    Vector                          pageIds = new Vector();
    XmlDocument                     source;
    Document                        document;
    PdfWriter                       writer;
    /**
     * The worker thread sets these once the document is open, and it recreates graphics for each
     * exported page.
     */
    PdfContentByte                  directContent;
    java.awt.Graphics2D             graphics;

    /**
     * Each constructor only forwards to an export method. The file or the stream is left null to
     * match the target, so createWriter writes to whichever one is given. A null filter exports
     * all pages.
     */
    public PdfExporter(Vector descriptors, JComponent parentComponent, ByteArrayOutputStream os,
                       float margin_top, float margin_left, float margin_right, float margin_bot
    ) {
        exportPages(descriptors, parentComponent, null, os, null, margin_top, margin_left, margin_right, margin_bot);
    }

    public PdfExporter(Vector   descriptors,
                       JComponent parentComponent,
                       ByteArrayOutputStream os,
                       Set      pageFilter,
                       float    margin_top,
                       float    margin_left,
                       float    margin_right,
                       float    margin_bot
    ) {
        exportPages(descriptors, parentComponent, null, os, pageFilter, margin_top, margin_left, margin_right, margin_bot);
    }

    public PdfExporter(Vector descriptors, JComponent parentComponent, File file,
                       float margin_top, float margin_left, float margin_right, float margin_bot
    ) {
        exportPages(descriptors, parentComponent, file, null, null, margin_top, margin_left, margin_right, margin_bot);
    }

    /**
     * These record variants read the descriptors only for their getIndex values.
     */
    public PdfExporter(Vector descriptors, XmlDocument source, ByteArrayOutputStream os,
                       float margin_top, float margin_left, float margin_right, float margin_bot
    ) {
        exportRecords(descriptors, source, null, os, null, margin_top, margin_left, margin_right, margin_bot);
    }

    public PdfExporter(Vector descriptors, XmlDocument source, ByteArrayOutputStream os,
                       Set pageFilter,
                       float margin_top, float margin_left, float margin_right, float margin_bot
    ) {
        exportRecords(descriptors, source, null, os, pageFilter, margin_top, margin_left, margin_right, margin_bot);
    }

    public PdfExporter(Vector descriptors, XmlDocument source, File file,
                       float margin_top, float margin_left, float margin_right, float margin_bot
    ) {
        exportRecords(descriptors, source, file, null, null, margin_top, margin_left, margin_right, margin_bot);
    }

    private void exportPages(Vector descriptors, JComponent source, File file, ByteArrayOutputStream os, Set filter,
                             float margin_top, float margin_left, float margin_right, float margin_bot
    ) {
        // iText takes margins in the order left, right, top, bottom, so the arguments are
        // reordered from the parameter order.
        document = new Document(PageSize.A4, margin_left, margin_right, margin_top, margin_bot);
        this.pageFilter = filter;
        createWriter(file, os);
        this.renderer = new DocumentPrinter(null, descriptors);
        //--- Laphossz.
        renderer.setIndent(margin_left);
        renderer.setStartY(margin_top);
        // The printable area is the A4 size minus the margins, each cast to int separately. For
        // example, an A4 width of 595 with left and right margins of 36 gives 595 - 72 = 523.
        // These setters are static, so they act at class level rather than on this renderer alone.
        DocumentPrinter.setPageWidth(((int)document.getPageSize().getWidth()) - ((int)(margin_left + margin_right)));
        DocumentPrinter.setPageHeight(((int)document.getPageSize().getHeight()) - ((int)(margin_top + margin_bot)));
        // This first pass runs without graphics, before getPageTotal is read, because both the
        // progress maximum and the worker's page loop use that total.
        renderer.paginate(null, 0, false);
        progressDialog = new PasswordProgressDialog("Exportálás fájlba...");
        progressDialog.getProgressBar().setMaximum(renderer.getPageTotal());
        // The worker starts before the dialog is shown. join makes the constructor wait until the
        // worker has finished; an exception from join is only logged.
        PdfPageWriter pageWriter = new PdfPageWriter(this);
        pageWriter.start();
        progressDialog.positionOverComponent(false, source);
        progressDialog.setVisible(true);
        try {
            pageWriter.join();
        }
        catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }

    private void exportRecords(Vector descriptors, XmlDocument source, File file, ByteArrayOutputStream os, Set pageFilter,
                               float margin_top, float margin_left, float margin_right, float margin_bot
    ) {
        this.source = source;
        // The paper height subtracts only the bottom margin, e.g. 842 - 30 = 812 points for a
        // bottom margin of 30.
        this.source.getPaperSize().setHeightPt(PageSize.A4.getHeight() - margin_bot);
        document = new Document(PageSize.A4, margin_left, margin_right, margin_top, margin_bot);
        this.pageFilter = pageFilter;
        createWriter(file, os);
        //--- Az exportálandó rekordok indexeinek összegyüjtése.
        pageIds = new Vector();
        // Each nonnegative index is kept once. After sorting, indices 3, 1, 3 and -1 give [1, 3],
        // and the progress maximum is that count.
        for (int i = 0; i < descriptors.size(); i++) {
            FormElement descr = (FormElement)descriptors.get(i);
            if   (descr.getIndex() >= 0 && pageIds.indexOf(new Integer(descr.getIndex())) < 0)
                 pageIds.add(new Integer(descr.getIndex()));
        }
        java.util.Collections.sort(pageIds);
        progressDialog = new PasswordProgressDialog("Exportálás fájlba...");
        progressDialog.getProgressBar().setMaximum(pageIds.size());
        PdfRecordWriter recordWriter = new PdfRecordWriter(this);
        recordWriter.start();
        // The dialog is placed over the source's editor; the same start, show and join order as in
        // exportPages applies.
        progressDialog.positionOverComponent(false, source.getEditor());
        progressDialog.setVisible(true);
        try {
            recordWriter.join();
        }
        catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }

    private void createWriter(File file, ByteArrayOutputStream os) {
        try {
            // A given file takes precedence over the stream. If creation fails, the error is shown
            // and writer is left unassigned.
            writer = (file != null) ? PdfWriter.getInstance(document, new FileOutputStream(file))
                                    :  PdfWriter.getInstance(document, os);
        }
        catch (Exception ex) {
            AppUtils.showError((Component) null, ex.toString());
        }
    }

    //--- A 'fontDirectories' elemeiből azon elemet adja vissza, melyre a File.IsDirectory() metódusa igazzal tér vissza.
    static String findFontDirectory() {
        // When no entry exists as a directory, the first entry is returned anyway.
        for (int i = 0; i < fontDirectories.length; i++) {
            File fontDir = new File(fontDirectories[i]);
            if (fontDir.exists() && fontDir.isDirectory())
                return fontDirectories[i];
        }
        return fontDirectories[0];
    }

    //--- Inicializálja a 'fontMapper' rendszerezőt, amennyiben ez korábban még nem történt meg.
    void initFontMapper() {
        // Both workers call this at the start of run, so the static mapper is filled on the first
        // export and reused by later ones.
        if (fontMapper == null) {
            fontMapper = new DefaultFontMapper();
            //--- Beolvasván a könyvtárban lévő True-Type betűkészletet (ha az egy
            //--- létező könyvtár), a lista elemei alapján illesztést hajt végre.
            fontMapper.insertDirectory(findFontDirectory());
            // Every alias that has base font parameters is switched to Identity-H, iText's
            // horizontal Unicode encoding. Aliases without parameters are skipped.
            Iterator itFontNames = fontMapper.getAliases().keySet().iterator();
            while (itFontNames.hasNext()) {
                String fontName = (String)itFontNames.next();
                DefaultFontMapper.BaseFontParameters parameters = fontMapper.getBaseFontParameters(fontName);
                if (parameters != null)
                    parameters.encoding = "Identity-H";
            }
        }
    }
}
