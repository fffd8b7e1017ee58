/*
 * Forwards each action event to the term search frame's refreshGroups method, ignoring the event
 * details.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshGroupsListener implements ActionListener{
   private TermSearchFrame owner;

   RefreshGroupsListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  owner.refreshGroups();
   }

}
