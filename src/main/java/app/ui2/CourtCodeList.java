/*
 * Holds two fixed Pair entries that map the byte keys 1 and 2 to short code labels.
 */
package app.ui2;

import app.log.Pair;

import java.util.ArrayList;

final class CourtCodeList
  extends ArrayList {
   CourtCodeList() {
      this.add(new Pair(Byte.valueOf((byte) 1), "BDT"));
      this.add(new Pair(Byte.valueOf((byte) 2), "KGD"));
   }
}
