package app.ui;

import app.SelectionRange;

import java.util.Comparator;

final class PositionComparator implements Comparator {

   /**
    * Orders by the start's row index, then by start offset; row indexes 10 and 10 with
    * offsets 3 and 7 give -4.
    */
   private static int compareEntries(SelectionRange first, SelectionRange second){
	  int result=first.getStart().getIndex()==second.getStart().getIndex()?first.getStartOffset()-second.getStartOffset():first.getStart().getIndex()-second.getStart().getIndex();
	  return result;
   }
   public final int compare(Object x, Object y) {
	  return compareEntries((SelectionRange)x, (SelectionRange)y);
   }

}
