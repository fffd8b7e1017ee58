/*
 * Preview export task: after the base exporter's done, a finished export closes the dialog's file
 * and loads the document built from the output stream. Unlike PrintJobTask, it takes no page size,
 * selection or completion callback.
 */
package app.ui2;

import app.export.PdfStreamExporter;
import app.loader.DocumentLoadThread;

import java.io.IOException;
import java.util.List;

final class PrintPreviewTask extends PdfStreamExporter {
   private PrintDialog dialog;

   PrintPreviewTask(PrintDialog dialog, DocumentLoadThread loader, List rows, String name, int left, int top, int right, int bottom) {
      super(loader, rows, name, left, top, right, bottom);
      this.dialog = dialog;
   }

   protected final void done() {
      super.done();
      if(this.isFinished()) {
         this.dialog.closeFile();

         try {
            this.dialog.setDocument(this.dialog.exportPdf(this.getOutputStream()));
         } catch (IOException e) {
            // Wraps the IOException unchecked, so no document is set.
            throw new IllegalStateException(e);
         }
      }
   }
}
