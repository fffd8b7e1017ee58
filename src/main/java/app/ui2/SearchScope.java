/*
 * Two search ranges, each shown through toString by its Hungarian label.
 */
package app.ui2;

public enum SearchScope {
   ALL("címben és szövegben"),
   TITLE("csak címben");

   private final String label;

   SearchScope(final String label) {
      this.label = label;
   }

   public final String toString() {
      return this.label;
   }

   /**
    * Returns the constant whose label equals the given text exactly; an unmatched or null text
    * returns null.
    */
   public static SearchScope fromLabel(String searchRange) {
      SearchScope[] values;
      for (int index = (values = values()).length, i = 0; i < index; ++i) {
         SearchScope searchMode = values[i];
         if (searchMode.toString().equals(searchRange)) {
            return searchMode;
         }
      }

      return null;
   }
}
