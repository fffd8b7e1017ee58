/*
 * Forwards every item state change, selection or deselection alike, to the term search frame's
 * showGroupTooltipOnFocus method.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class GroupItemListener implements ItemListener{
   private TermSearchFrame owner;

   GroupItemListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void itemStateChanged(ItemEvent event) {
	  owner.showGroupTooltipOnFocus();
   }

}
