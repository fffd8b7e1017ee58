/*
 * Worker thread that writes the records listed in a PdfExporter's pageIds into its PDF, one record
 * per page. The source document's canvas paints each kept record into a fresh A4 graphics context,
 * and then a new page is started. The document is closed in finally, and the progress dialog is
 * disposed afterwards.
 */
package utils.form.io;

import com.itextpdf.text.PageSize;

final class PdfRecordWriter extends Thread {
    private PdfExporter exporter;

    PdfRecordWriter(PdfExporter o) {
        exporter = o;
    }

    public final void run() {
        exporter.initFontMapper();
        //--- PDF dokumentum létrehozása.
        try {
            exporter.document.open();
            exporter.directContent = exporter.writer.getDirectContent();
            for (int i = 0; i < exporter.pageIds.size(); i++) {
                exporter.progressDialog.getProgressBar().setValue(i + 1);
                // The filter is tested against the 1-based position in the sorted list, not
                // against the record index. With pageIds [2, 5] and filter {2}, record 5 is
                // exported.
                if (exporter.pageFilter == null || exporter.pageFilter.contains(i + 1)) {
                    exporter.graphics = exporter.directContent.createGraphicsShapes(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                    // Each record is drawn at 70 percent of its size.
                    exporter.graphics.scale(0.7, 0.7);
                    exporter.source.getCanvas().paintElements(exporter.graphics, null, false,
                                                              ((Integer)exporter.pageIds.get(i)).intValue(), true, true);
                    exporter.graphics.dispose();
                    try { exporter.document.newPage(); }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                 }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try { exporter.document.close(); }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        exporter.progressDialog.dispose();
    }
}
