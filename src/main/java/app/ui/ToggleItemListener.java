/*
 * Forwards every item state change to the term search frame's showFrenchTooltipOnFocus method,
 * ignoring the event itself.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ToggleItemListener implements ItemListener{
   private TermSearchFrame owner;

   ToggleItemListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void itemStateChanged(ItemEvent event) {
	  owner.showFrenchTooltipOnFocus();
   }

}
