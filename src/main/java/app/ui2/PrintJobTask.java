/*
 * PDF export task that, after the base exporter's done, hands the exported stream to the print
 * dialog and then runs the onDone callback. When the export finished, it closes the dialog's
 * current file and sets the document built from the output stream by exportPdf. An IOException
 * from that step still runs onDone before it surfaces.
 */
package app.ui2;

import app.export.PdfStreamExporter;
import app.loader.DocumentLoadThread;

import com.itextpdf.text.Rectangle;

import java.io.IOException;
import java.util.List;
import java.util.Set;

final class PrintJobTask extends PdfStreamExporter {
   private PrintDialog dialog;
   private Runnable onDone;

   PrintJobTask(PrintDialog dialog, DocumentLoadThread loader, List rows, String name, Set selection, Rectangle pageSize, int left, int top, int right, int bottom, Runnable onDone) {
      super(loader, rows, name, selection, pageSize, left, top, right, bottom);
      this.dialog = dialog;
      this.onDone = onDone;
   }

   protected final void done() {
      super.done();
      // When isFinished is false the document swap is skipped, but onDone still runs below.
      if(this.isFinished()) {
         this.dialog.closeFile();

         try {
            this.dialog.setDocument(this.dialog.exportPdf(this.getOutputStream()));
         } catch (IOException e) {
            // Rethrown unchecked once onDone has run.
            this.onDone.run();
            throw new IllegalStateException(e);
         }
      }

      this.onDone.run();
   }
}
