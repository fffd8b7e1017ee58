/*
 * Forwards each list selection change to the term search frame's showCategoryResultTooltipOnFocus
 * method, including events fired while the selection is still adjusting.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class CategoryResultSelectionListener implements ListSelectionListener{
   private TermSearchFrame owner;

   CategoryResultSelectionListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void valueChanged(ListSelectionEvent event) {
	  owner.showCategoryResultTooltipOnFocus();
   }

}
