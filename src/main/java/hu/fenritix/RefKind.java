/*
 * Reference kinds whose byte codes match the codes in jumpyears.dat. Each kind builds its own
 * single-kind RefKey in the constructor, and JumpYears uses that key for lookups.
 */
package hu.fenritix;

public enum RefKind {
   LAW(1),
   CASE(2),
   BDT(3),
   KGD(4),
   REGNUM(5);

   /**
    * Package-visible so that JumpYears and RefKindComparator can read it directly.
    */
   final byte code;
   private final RefKey key;

   private RefKind(int code) {
      this.code = (byte)code;
      this.key = new RefKey(new RefKind[]{this});
   }

   private byte getCodeByte() {
      return this.code;
   }

   public final RefKey getKey() {
      return this.key;
   }
}
