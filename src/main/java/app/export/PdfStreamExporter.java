/*
 * Exports the PDF into memory: openOutputStream returns a ByteArrayOutputStream with an initial
 * capacity of 1,000,000 bytes, which getOutputStream exposes after export. The full constructor
 * also sets the page set for filterPages and the page size; the shorter ones use A4 and no page
 * set.
 */
package app.export;

import app.loader.DocumentLoadThread;
import app.resources.AppState;

import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

public class PdfStreamExporter extends PdfExporter {

   public PdfStreamExporter(final DocumentLoadThread loader, final List listToBeExported, final String fileName, 
         final Set pageNumbers, final Rectangle pageSize, 
         final int marginTop, final int marginBottom, 
         final int marginLeft, final int marginRight) {
      super(loader, listToBeExported, fileName, marginTop, marginBottom, marginLeft, marginRight);
      this.pageNumbers = pageNumbers;
      this.pageSize = pageSize;

      // Runs after the base constructor's check, this time with AppState.isLocked().
      checkExportDisabled(PdfStreamExporter.class, AppState.isLocked());
   }

   private PdfStreamExporter(final DocumentLoadThread loader, final List listToBeExported, final String fileName) {
      this(loader, listToBeExported, fileName, null, PageSize.A4, 0, 0, 0, 0);
   }

   public PdfStreamExporter(final DocumentLoadThread loader, final List listToBeExported, final String fileName,
         final int marginTop, final int marginBottom, final int marginLeft, final int marginRight) {
      this(loader, listToBeExported, fileName, null, PageSize.A4, marginTop, marginBottom, marginLeft, marginRight);
   }

   @Override
   protected final OutputStream openOutputStream() {
      return new ByteArrayOutputStream(1000000);
   }

   /**
    * Returns null until export has opened the stream.
    */
   public final OutputStream getOutputStream() {
      return outputStream; 
   }
}
