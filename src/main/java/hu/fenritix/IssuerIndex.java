/*
 * Loads issuer id and name pairs from issuers2.dat. For each DocTypeFlag it builds and caches the
 * list of issuers referenced by document types carrying that flag. The lists come from DocType's
 * flag index, so DocType.loadDocTypes has to run first, and loadIssuers empties the cache so that
 * lists are rebuilt against the new names.
 */
package hu.fenritix;

import search.RecordReader;

import enter.AppStart;

import app.log.AppUtils;
import app.log.SizedNamedEntry;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IssuerIndex {
   /**
    * Insertion order fixes the order of every computed issuer list. A repeated id replaces the
    * name but keeps its first position.
    */
   private static Map issuers = new LinkedHashMap(1000);
   private static Map cache = new HashMap();

   public static void loadIssuers() {
      RecordReader reader = null;

      try {
         issuers.clear();
         cache.clear();
         // Reading stops at end of file. Any other exception is swallowed, keeping the pairs read
         // so far.
         reader = AppStart.getMode().getDatabase().openFile("issuers2.dat", true);

         // records are read until the end of the file
         while(true) {
            short id = reader.readShort();
            String name = reader.readUTF();
            issuers.put(Integer.valueOf(id), name);
         }
      } catch (EOFException endOfFile) {
      } catch (Exception error) {
      } finally {
         AppUtils.closeStream(reader);
      }

      // Id 0 gets a fallback label only when something was loaded and the file did not define it,
      // so it lands at the end of the order.
      if(issuers.size() > 0 && !issuers.containsKey(Integer.valueOf(0))) {
         issuers.put(Integer.valueOf(0), "- minden más -");
      }

   }

   private static String getIssuerName(int id) {
      return (String)issuers.get(Integer.valueOf(id));
   }

   /**
    * A null result is stored but reads back as null, so flags without document types are
    * recomputed on every call.
    */
   public static List getIssuers(DocTypeFlag flag) {
      List issuerList;
      if((issuerList = (List)cache.get(flag)) == null) {
         List docTypes = DocType.getDocTypes(flag);
         issuerList = docTypes == null?null:computeIssuers(flag);
         cache.put(flag, issuerList);
      }

      return issuerList;
   }

   private static List computeIssuers(DocTypeFlag flag) {
      List docTypes;
      if((docTypes = DocType.getDocTypes(flag)) == null) {
         return null;
      } else {
         // Capacity assumes roughly ten issuers per document type.
         HashSet issuerIds = new HashSet(docTypes.size() * 10);
         Iterator docTypeIterator = docTypes.iterator();

         while(docTypeIterator.hasNext()) {
            DocType docType = (DocType)docTypeIterator.next();
            short[] ids;
            int count = (ids = docType.getIssuerIds()).length;

            for(int i = 0; i < count; ++i) {
               short id = ids[i];
               issuerIds.add(Integer.valueOf(id));
            }
         }

         ArrayList result = new ArrayList();
         Iterator entryIterator = issuers.entrySet().iterator();

         // Issuer ids that have no name in issuers are dropped. The output follows file order, not
         // numeric id order.
         while(entryIterator.hasNext()) {
            Map.Entry entry;
            if(issuerIds.contains((entry = (Map.Entry)entryIterator.next()).getKey())) {
               result.add(new SizedNamedEntry(((Integer)entry.getKey()).intValue(), (String)entry.getValue()));
            }
         }

         return result;
      }
   }
}
