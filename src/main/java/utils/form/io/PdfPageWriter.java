/*
 * Worker thread that writes a PdfExporter's printer-laid-out pages into its PDF. For each page
 * number from 1 to the page total, it advances the progress bar. Each page that passes the filter
 * is painted by the renderer into a fresh A4 graphics context and then followed by a new page. At
 * the end, the document is closed and the dialog is disposed.
 */
package utils.form.io;

import app.log.AppUtils;

import com.itextpdf.text.PageSize;

final class PdfPageWriter extends Thread {
    private PdfExporter exporter;

    PdfPageWriter(PdfExporter o) {
        this.exporter = o;
    }

    public final void run() {
        exporter.initFontMapper();
        //--- PDF dokumentum létrehozása.
        try {
            exporter.document.open();
            exporter.directContent = exporter.writer.getDirectContent();
            for (int i = 1; i <= exporter.renderer.getPageTotal(); i++) {
                System.out.println("Side:" + i);
                exporter.progressDialog.getProgressBar().setValue(i);
                // contains receives an autoboxed Integer, so the filter must hold Integers. The
                // bar still advances for skipped pages.
                if (exporter.pageFilter == null || exporter.pageFilter.contains(i)) {
                    exporter.graphics = exporter.directContent.createGraphicsShapes(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                    exporter.renderer.paginate(exporter.graphics, i, true);
                    exporter.graphics.dispose();
                    try { exporter.document.newPage(); }
                    catch (Exception dummy) { }
                 }
            }
            exporter.document.close();
        }
        catch (Exception ex) {
            AppUtils.logError(ex);
            try { exporter.document.close(); }
            catch (Exception dummy) { }
        }
        exporter.progressDialog.dispose();
    }
}
