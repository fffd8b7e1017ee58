/*
 * Forwards each action event to the term search frame's searchSelectedFields method, ignoring the
 * event details.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstActionListener implements ActionListener{
   private TermSearchFrame owner;

   FirstActionListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  owner.searchSelectedFields();
   }

}
