/*
 * Orders the word-list storage format versions by a numeric level, so the reading code can compare
 * versions with isOlderThan and isAtLeast rather than by name.
 */
package app.search;

enum FormatVersion {
   V1(1),
   V2(2),
   V3(3),
   V4(4),
   V5(5),
   V6(6);

   private int level;

   private FormatVersion(int level) {
      this.level = level;
   }

   public static boolean isOlderThan(FormatVersion version, FormatVersion other) {
      return version.level < other.level;
   }

   public static boolean isAtLeast(FormatVersion version, FormatVersion other) {
      return version.level >= other.level;
   }
}
