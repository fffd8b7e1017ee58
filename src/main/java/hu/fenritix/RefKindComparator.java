/*
 * Orders RefKind values by ascending byte code. Since codes are bytes, subtracting them cannot
 * overflow an int, and the compare method casts both arguments to RefKind.
 */
package hu.fenritix;

import java.util.Comparator;

final class RefKindComparator implements Comparator {
   private static int compareCodes(RefKind first, RefKind second) {
      return first.code - second.code;
   }

   public final int compare(Object first, Object second) {
      RefKind firstKind = (RefKind)first;
      RefKind secondKind = (RefKind)second;
      return firstKind.code - secondKind.code;
   }
}
