/*
 * Maps short codes to document categories, some of which carry a Hungarian display label. fromCode
 * and fromCodes turn codes read from data files into constants, and the static block builds an
 * unmodifiable list of SizedNamedEntry objects for the labelled constants, in declaration order
 * rather than code order.
 */
package hu.fenritix;

import app.log.SizedNamedEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum DocCategory {
   UNCATEGORIZED(0),
   LAW(1, "Joganyagok"),
   CASE(2, "Döntvények"),
   PUBLICATIONS(7, "Szakcikkek"),
   TEMPLATE(9, "Iratminták"),
   FOMR(10, "Formanyomtatványok"),
   TAX(8, "Adó/Számvitel"),
   COMMENTARY(6, "Indokolások/Kommentárok"),
   EU(3, "EU"),
   SYSTEM(100),
   CATEGORY(255);

   /**
    * Static fields run their initializers in textual order after the enum constants exist, so this
    * list is ready before the static block below fills it and then replaces it with an
    * unmodifiable view.
    */
   private static List entries = new ArrayList(values().length);
   private static DocCategory[] EMPTY = new DocCategory[0];
   private final String label;
   private final short code;

   private DocCategory(int code) {
      this.code = (short)code;
      this.label = null;
   }

   private DocCategory(int code, String label) {
      this.code = (short)code;
      this.label = label;
   }

   public final short getCode() {
      return this.code;
   }

   private String getLabel() {
      return this.label;
   }

   /**
    * Returns null for UNCATEGORIZED, SYSTEM and CATEGORY, since those constants were built without
    * a label.
    */
   public final String toString() {
      return this.label;
   }

   public static List getEntries() {
      return entries;
   }

   /**
    * The result has one slot per input code, because unknown codes become UNCATEGORIZED. Null or
    * empty input returns the shared EMPTY array instead of a new one.
    */
   public static DocCategory[] fromCodes(short[] codes) {
      int count = codes != null ? codes.length : 0;
      if(count > 0) {
         DocCategory[] categories = new DocCategory[count];

         for(int i = 0; i < count; ++i) {
            categories[i] = fromCode(codes[i]);
         }

         return categories;
      } else {
         return EMPTY;
      }
   }

   /**
    * The first constant whose code matches wins. For example, 8 gives TAX, while both 0 and an
    * unused code such as 42 give UNCATEGORIZED.
    */
   public static DocCategory fromCode(short code) {
      DocCategory[] all;
      int count = (all = values()).length;

      for(int i = 0; i < count; ++i) {
         DocCategory category;
         if((category = all[i]).code == code) {
            return category;
         }
      }

      return UNCATEGORIZED;
   }

   static {
      DocCategory[] all;
      int count = (all = values()).length;

      // only categories with a label are offered as entries
      for(int i = 0; i < count; ++i) {
         DocCategory category;
         if((category = all[i]).label != null) {
            entries.add(new SizedNamedEntry(category.code, category.label));
         }
      }

      entries = Collections.unmodifiableList(entries);
   }
}
