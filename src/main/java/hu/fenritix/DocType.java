/*
 * Reads document types from doctypes.dat into a static list and an index keyed by DocTypeFlag.
 * Each record supplies ids, issuer ids, a name, category codes and a flag bitmask, and the type is
 * appended to the list of every flag whose bit is set. loadDocTypes must run before getDocTypes,
 * and before IssuerIndex, which reads these lists, can return anything.
 */
package hu.fenritix;

import search.RecordReader;

import enter.AppStart;

import app.log.AppUtils;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DocType {
   private static final short OFFSET = -128;
   /**
    * Each value is an ArrayList of types in file order. A flag that no type carries has no entry
    * at all, so lookups for it return null rather than an empty list.
    */
   private static Map byFlag = new HashMap();
   private static List all = new ArrayList();
   private String name;
   private short[] ids;
   private short[] issuerIds;
   private DocCategory[] categories;

   /**
    * The caller's ids array is shifted in place and kept, not copied. A stored id of 130 becomes
    * 2, and 0 becomes -128.
    */
   private DocType(short[] ids, String name, DocCategory[] categories, short[] issuerIds) {
      this.ids = ids;

      // ids are stored shifted by 128
      for(int i = 0; i < ids.length; ++i) {
         ids[i] = (short)(ids[i] - 128);
      }

      this.name = name;
      this.issuerIds = issuerIds;
      this.categories = categories;
   }

   public final short[] getIds() {
      return this.ids;
   }

   public final String getName() {
      return this.name;
   }

   private DocCategory[] getCategories() {
      return this.categories;
   }

   public final short[] getIssuerIds() {
      return this.issuerIds;
   }

   /**
    * Compares against the shifted values, so the id passed in must already have had 128
    * subtracted.
    */
   private boolean hasId(int id) {
      short[] idList;
      int count = (idList = this.ids).length;

      for(int i = 0; i < count; ++i) {
         short current;
         if((current = idList[i]) == id) {
            return true;
         }
      }

      return false;
   }

   private boolean hasCategory(int code) {
      DocCategory[] categoryList;
      int count = (categoryList = this.categories).length;

      for(int i = 0; i < count; ++i) {
         DocCategory category;
         if((category = categoryList[i]).getCode() == code) {
            return true;
         }
      }

      return false;
   }

   /**
    * Succeeds if any wanted category appears among this type's categories, matching on identity.
    * An empty collection always yields false.
    */
   private boolean matchesCategories(Collection wanted) {
      Iterator iterator = wanted.iterator();

      while(iterator.hasNext()) {
         DocCategory wantedCategory = (DocCategory)iterator.next();
         DocCategory[] categoryList;
         int count = (categoryList = this.categories).length;

         for(int i = 0; i < count; ++i) {
            DocCategory category;
            if((category = categoryList[i]) == wantedCategory) {
               return true;
            }
         }
      }

      return false;
   }

   public final String toString() {
      return this.name;
   }

   /**
    * Record layout: an unsigned-byte count and then that many shorts of ids; a short count and
    * then that many issuer ids; a UTF name; an unsigned-byte count and then that many unsigned
    * category codes; and an int of flags. The loop ends only through an exception. EOFException is
    * the normal end, any other error is logged, and records added before the failure are kept.
    */
   public static void loadDocTypes() {
      RecordReader reader = null;

      try {
         reader = AppStart.getMode().getDatabase().openFile("doctypes.dat", true);

         // records are read until the end of the file
         while(true) {
            short[] ids = reader.readShortArray(reader.readUnsignedByteAsShort());
            short[] issuerIds = reader.readShortArray(reader.readShort());
            String name = reader.readUTF();
            short[] categoryCodes = reader.readShortsUnsigned(reader.readUnsignedByteAsShort());
            int flags = reader.readInt();
            // Unknown category codes become UNCATEGORIZED here.
            DocType docType = new DocType(ids, name, DocCategory.fromCodes(categoryCodes), issuerIds);
            all.add(docType);
            DocTypeFlag[] flagValues;
            int count = (flagValues = DocTypeFlag.values()).length;

            // For example, flags 5 (binary 101) put the type into both the GENERAL list and the
            // CASE list.
            for(int i = 0; i < count; ++i) {
               DocTypeFlag flag;
               if((flag = flagValues[i]).matches(flags)) {
                  ArrayList docTypes;
                  if((docTypes = (ArrayList)byFlag.get(flag)) == null) {
                     docTypes = new ArrayList();
                     byFlag.put(flag, docTypes);
                  }

                  docTypes.add(docType);
               }
            }
         }
      } catch (EOFException endOfFile) {
      } catch (Exception error) {
         AppUtils.logError(error);
      } finally {
         AppUtils.closeStream(reader);
      }

   }

   /**
    * Indexes one type exactly as loadDocTypes does for each record.
    */
   private static void register(DocType docType, int flags) {
      all.add(docType);
      DocTypeFlag[] flagValues;
      int count = (flagValues = DocTypeFlag.values()).length;

      for(int i = 0; i < count; ++i) {
         DocTypeFlag flag;
         if((flag = flagValues[i]).matches(flags)) {
            ArrayList docTypes;
            if((docTypes = (ArrayList)byFlag.get(flag)) == null) {
               docTypes = new ArrayList();
               byFlag.put(flag, docTypes);
            }

            docTypes.add(docType);
         }
      }

   }

   /**
    * With null or empty codes, returns the shared flag list itself, or null. Otherwise it builds a
    * new list of the types matching any of the given categories, and returns null when the flag
    * has no list. Elements of categoryCodes are cast to Short.
    */
   private static List filterByFlag(DocTypeFlag flag, Collection categoryCodes) {
      if(categoryCodes != null && !categoryCodes.isEmpty()) {
         ArrayList docTypes;
         if((docTypes = (ArrayList)byFlag.get(flag)) != null) {
            ArrayList wanted = new ArrayList(categoryCodes.size());
            Iterator codeIterator = categoryCodes.iterator();

            while(codeIterator.hasNext()) {
               Short code = (Short)codeIterator.next();
               wanted.add(DocCategory.fromCode(code.shortValue()));
            }

            ArrayList result = new ArrayList(docTypes.size());
            Iterator docTypeIterator = docTypes.iterator();

            while(docTypeIterator.hasNext()) {
               DocType docType;
               if((docType = (DocType)docTypeIterator.next()).matchesCategories(wanted)) {
                  result.add(docType);
               }
            }

            return result;
         } else {
            return null;
         }
      } else {
         return (List)byFlag.get(flag);
      }
   }

   /**
    * Hands out the live shared list, which loadDocTypes keeps appending to; the result is null
    * when no type has the flag.
    */
   public static List getDocTypes(DocTypeFlag flag) {
      return (List)byFlag.get(flag);
   }

   /**
    * Scans types in load order and returns the first whose shifted ids contain id, or null if none
    * do.
    */
   private static DocType findById(int id) {
      Iterator iterator = all.iterator();

      while(iterator.hasNext()) {
         DocType docType = (DocType)iterator.next();
         short[] idList;
         int count = (idList = docType.ids).length;

         for(int i = 0; i < count; ++i) {
            if(idList[i] == id) {
               return docType;
            }
         }
      }

      return null;
   }
}
