/*
 * Decodes tagged records of a search response into the fields of the inherited ResultCollection,
 * one record per call. The code byte selects the target: text records are read as UTF-8 and passed
 * through cleanText, and scalar records are one big-endian int. List records are read by
 * RecordReader into a container that is reused if present or otherwise obtained from the matching
 * new or init call. Codes without a case, such as 4 and 11, are ignored.
 */
package app.ui2;

import app.log.AppUtils;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import search.RecordReader;
import search.ResultCollection;
import search.SortType;

public final class MessageDecoder
extends ResultCollection
{
   @Override
   public final void handleRecord(final byte code, final byte[] values)
   {
      try
      {
         switch (code)
         {
            case 0:
               // Text records replace any earlier value of their field.
               omittedTerms = cleanText(new String(values, "UTF-8"));
               break;
            case 1:
               // ByteBuffer reads the first four bytes in big-endian order, so values must hold at
               // least four bytes; e.g. bytes 00 00 01 2C give 300.
               totalHits = ByteBuffer.wrap(values).getInt();
               break;
            case 2:
               mustNotTerms = cleanText(new String(values, "UTF-8"));
               break;
            case 3:
               mustTerms = cleanText(new String(values, "UTF-8"));
               break;
            case 5:
               // For codes 5 to 17 an existing container is reused, so a repeated code goes to the
               // same container rather than to a new one.
               RecordReader.readShorts((getYears() != null ? getYears() : newYears()), values);
               break;
            case 6:
               RecordReader.readIntValues((getNums() != null ? getNums() : newNums()), values);
               break;
            case 7:
               RecordReader.readByteValues((getTypes() != null ? getTypes() : newTypes()), values);
               break;
            case 8:
               RecordReader.readShortValues((getIssuers() != null ? getIssuers() : newIssuers()), values);
               break;
            case 9:
               RecordReader.readIntValues((getCaseYears() != null ? getCaseYears() : newCaseYears()), values);
               break;
            case 10:
               RecordReader.readIntValues((getCasenums() != null ? getCasenums() : initCasenums()), values);
               break;
            case 12:
               RecordReader.readShortValues((getBdtYears() != null ? getBdtYears() : initBdtYears()), values);
               break;
            case 13:
               RecordReader.readIntValues((getBdtNums() != null ? getBdtNums() : initBdtNums()), values);
               break;
            case 14:
               RecordReader.readByteValues((getBdtTypes() != null ? getBdtTypes() : initBdtTypes()), values);
               break;
            case 15:
               RecordReader.readByteValues((getCategories() != null ? getCategories() : newCategories()), values);
               break;
            case 16:
               RecordReader.readByteValues((getFields() != null ? getFields() : newFields()), values);
               break;
            case 17:
               RecordReader.readIntValues((getTagSyms() != null ? getTagSyms() : newTagSyms()), values);
               break;
            case 18:
               // Codes 18 to 20 fill the same containers as codes 6, 9 and 13, but through
               // readIntegers instead of readIntValues.
               RecordReader.readIntegers((getNums() != null ? getNums() : newNums()), values);
               break;
            case 19:
               RecordReader.readIntegers((getCaseYears() != null ? getCaseYears() : newCaseYears()), values);
               break;
            case 20:
               RecordReader.readIntegers((getBdtNums() != null ? getBdtNums() : initBdtNums()), values);
               break;
            case 21:
               summary = cleanText(new String(values, "UTF-8"));
               break;
            case 22:
               subject = cleanText(new String(values, "UTF-8"));
               break;
            case 23:
               pageOffset = ByteBuffer.wrap(values).getInt();
               break;
            case 24:
               pageSize = ByteBuffer.wrap(values).getInt();
               break;
            case 25:
               RecordReader.readShortValues((getColleges() != null ? getColleges() : newColleges()), values);
               break;
            case 26:
               try
               {
                  // A name that matches no SortType constant leaves sortType unchanged.
                  sortType = SortType.valueOf(new String(values, "UTF-8"));
               }
               catch (IllegalArgumentException ignore) { }
               break;
         }
      }
      catch (UnsupportedEncodingException exc) { AppUtils.logError(exc); }
      catch (IOException exc) { AppUtils.logError(exc); }
   }
}
