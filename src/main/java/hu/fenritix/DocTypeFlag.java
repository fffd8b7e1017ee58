/*
 * Each constant names a bit position in the int flags of a doctypes.dat record, and matches tests
 * whether that bit is set.
 */
package hu.fenritix;

public enum DocTypeFlag {
   GENERAL(0),
   LAW(1),
   CASE(2),
   FORM(3),
   COMMENTARY(4),
   PUBLICATION(5),
   TAX(6),
   LAW_FULL(7),
   CASE_FULL(8);

   private final int bit;

   /**
    * For example, CASE_FULL has shift 8, giving bit 256.
    */
   private DocTypeFlag(int shift) {
      this.bit = 1 << shift;
   }

   private int getBit() {
      return this.bit;
   }

   public final boolean matches(int flags) {
      return (flags & this.bit) != 0;
   }
}
