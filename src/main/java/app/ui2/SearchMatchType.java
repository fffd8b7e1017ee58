/*
 * Match modes offered for a text search, each shown through toString by its Hungarian label. The
 * two static methods convert to and from search.SearchMode. ALL_WORDS_IN_PARAGRAPH maps back to
 * ALL_WORDS, so a round trip recovers it only when the same-paragraph flag is passed.
 */
package app.ui2;

import search.SearchMode;

public enum SearchMatchType {
   AUTOMATA("ragozással is"),
   PHRASE("szó/kifejezés"),
   ALL_WORDS("minden szó"),
   /**
    * Has no SearchMode of its own; it stands for ALL_WORDS combined with the same-paragraph flag.
    */
   ALL_WORDS_IN_PARAGRAPH("minden szó 1 bekezdésben"),
   ANY_WORDS("bármelyik szó");

   private final String label;

   SearchMatchType(final String label) {
      this.label = label;
   }

   public final String toString() {
      return this.label;
   }

   public static SearchMatchType fromSearchType(SearchMode searchType, boolean sameParagraph) {
      switch (searchType) {
      case AUTOMATA:
         return AUTOMATA;
      case PHRASE:
         return PHRASE;
      case ALL_WORDS:
         // Example: ALL_WORDS with sameParagraph true gives ALL_WORDS_IN_PARAGRAPH, and with false
         // gives ALL_WORDS; the flag has no effect for the other modes.
         return sameParagraph ? ALL_WORDS_IN_PARAGRAPH : ALL_WORDS;
      case ANY_WORDS:
         return ANY_WORDS;
      // Any other SearchMode value gives null.
      default:
         return null;
      }
   }

   public static SearchMode toSearchType(SearchMatchType matchType) {
      switch (matchType) {
      case AUTOMATA:
         return SearchMode.AUTOMATA;
      case PHRASE:
         return SearchMode.PHRASE;
      case ALL_WORDS:
      case ALL_WORDS_IN_PARAGRAPH:
         return SearchMode.ALL_WORDS;
      case ANY_WORDS:
         return SearchMode.ANY_WORDS;
      default:
         return null;
      }
   }
}
