package hu.fenritix;

import java.util.Arrays;

/**
 * Key of a set of reference kinds: the kinds in code order, so the same kinds given in any order
 * make equal keys.
 */
final class RefKey {
   private final RefKind[] kinds;

   RefKey(RefKind[] kinds) {
      this.kinds = kinds.clone();
      Arrays.sort(this.kinds, new RefKindComparator());
   }

   final RefKind[] getKinds() {
      return this.kinds;
   }

   public final boolean equals(Object other) {
      return other instanceof RefKey && Arrays.equals(this.kinds, ((RefKey)other).kinds);
   }

   public final int hashCode() {
      return Arrays.hashCode(this.kinds);
   }
}
