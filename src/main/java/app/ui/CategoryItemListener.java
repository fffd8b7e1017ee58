/*
 * Forwards each item state change to the term search frame's showCategoryTooltipOnFocus method,
 * ignoring the event itself.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CategoryItemListener implements ItemListener{
   private TermSearchFrame owner;

   CategoryItemListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void itemStateChanged(ItemEvent event) {
	  owner.showCategoryTooltipOnFocus();
   }

}
