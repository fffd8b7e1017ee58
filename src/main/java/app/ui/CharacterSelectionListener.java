/*
 * Forwards every list selection change, including intermediate adjusting events, to the term
 * search frame's showCharacterTooltipOnFocus method.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class CharacterSelectionListener implements ListSelectionListener{
   private TermSearchFrame owner;

   CharacterSelectionListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void valueChanged(ListSelectionEvent event) {
	  owner.showCharacterTooltipOnFocus();
   }

}
