/*
 * Runnable that prints the PrintDialog's current document in one of two ways chosen by the
 * print-mode combo index. Index 0 renders the loaded PDF through a PDFPrintPage in a Book on the
 * dialog's printer job, using the dialog's orientation and page size. Index 1 sends PDF bytes to
 * the job's print service as a SimpleDoc. Any other index prints nothing. In editable mode, the
 * print time and page count are then recorded on the source DocumentFrame. Exceptions are logged
 * and swallowed, so a failed print reports nothing to the caller.
 */
package app.ui2;

import com.sun.pdfview.PDFPrintPage;
import app.log.AppUtils;
import app.ui.DocumentFrame;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;

final class PrintRunnable implements Runnable {
   private PrintDialog dialog;

   PrintRunnable(PrintDialog dialog) {
      this.dialog = dialog;
   }

   public final void run() {
      try {
         switch(this.dialog.printModeCombo.getSelectedIndex()) {
         case 0:
            // In editable mode only the pages listed in exportPages are printed, and a null list
            // ends the run before anything is sent.
            if(this.dialog.editableMode) {
               Vector pages;
               if((pages = this.dialog.exportPages) == null) {
                  return;
               }

               // each selected page becomes its own single-page range
               int[][] ranges = new int[pages.size()][2];

               for(int index = 0; index < pages.size(); ++index) {
                  ranges[index][0] = ((Integer)pages.get(index)).intValue();
                  ranges[index][1] = ((Integer)pages.get(index)).intValue();
               }

               // For example, pages [2, 5] become the ranges {2,2} and {5,5}, which are added to
               // the dialog's request attributes.
               this.dialog.printRequestAttributes.add(new PageRanges(ranges));
            } else {
               // Outside editable mode the whole file is printed, after warnIfLarge is called.
               this.dialog.warnIfLarge();
            }

            Paper paper = new Paper();
            PageFormat format = new PageFormat();
            if(OrientationRequested.PORTRAIT.equals(this.dialog.docAttributes.get(OrientationRequested.class))) {
               // Anything not explicitly portrait, including no orientation set, prints landscape.
               format.setOrientation(PageFormat.PORTRAIT);
            } else {
               format.setOrientation(PageFormat.LANDSCAPE);
            }

            // The paper and its imageable area both equal the dialog's page size, so no margin is
            // reserved at this stage.
            paper.setSize(this.dialog.pageSize.getWidth(), this.dialog.pageSize.getHeight());
            paper.setImageableArea(0.0D, 0.0D, this.dialog.pageSize.getWidth(), this.dialog.pageSize.getHeight());
            format.setPaper(paper);
            PDFPrintPage printable = new PDFPrintPage(this.dialog.pdfFile);
            Book book;
            (book = new Book()).append(printable, format, this.dialog.pdfFile.getNumPages());
            this.dialog.printerJob.setPageable(book);
            this.dialog.printerJob.print(this.dialog.printRequestAttributes);
            break;
         case 1:
            // The stored bytes are used as they are only outside editable mode with no page
            // selection. Otherwise renderPages builds the bytes from selectedPages, and a null
            // result stops the run.
            byte[] data = this.dialog.selectedPages == null && !this.dialog.editableMode?this.dialog.pdfBytes:this.dialog.renderPages(this.dialog.selectedPages);
            if(data == null) {
               return;
            }

            // AUTOSENSE leaves detecting the document format to the print service.
            SimpleDoc doc = new SimpleDoc(data, DocFlavor.BYTE_ARRAY.AUTOSENSE, this.dialog.docAttributes);
            PrintService service = this.dialog.printerJob.getPrintService();
            DocPrintJob job = service.createPrintJob();
            job.print(doc, this.dialog.printRequestAttributes);
         }

         if(this.dialog.editableMode) {
            ((DocumentFrame)this.dialog.sourceFrame).recordPrint(System.currentTimeMillis(), this.dialog.exportPages.size());
         }
      } catch (Exception e) {
         AppUtils.logError(e);
      }

   }
}
