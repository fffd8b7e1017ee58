package app.log;

import java.util.Comparator;

/**
 * Orders strings by at most their first three characters, lowercased with the Hungarian locale and
 * compared with the shared collator from AppSettings.
 */
final class PrefixComparator implements Comparator {
   public final int compare(Object o1, Object o2) {
       String a = (String) o1;
       String b = (String) o2;

       // only the first three characters take part in the comparison
       int lenA = Math.min(a.length(), 3);
       // Example: "Almafa" and "alma" both reduce to "alm" and compare as equal.
       int lenB = Math.min(b.length(), 3);

       String prefixA = a.substring(0, lenA).toLowerCase(AppSettings.hungarianLocale);
       String prefixB = b.substring(0, lenB).toLowerCase(AppSettings.hungarianLocale);

       return AppSettings.collator.compare(prefixA, prefixB);
    }
}
