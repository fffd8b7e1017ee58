/*
 * Forwards each action event to the term search frame's onSearchTextChanged handler, ignoring the
 * event details.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpActionListener implements ActionListener{
   private TermSearchFrame owner;

   HelpActionListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  owner.onSearchTextChanged();
   }

}
