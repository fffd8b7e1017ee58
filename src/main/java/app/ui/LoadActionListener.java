/*
 * Forwards each action event to the term search frame's onGroupChanged handler, ignoring the event
 * details.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadActionListener implements ActionListener{
   private TermSearchFrame owner;

   LoadActionListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  owner.onGroupChanged();
   }

}
