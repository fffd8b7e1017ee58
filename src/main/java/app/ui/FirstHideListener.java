/*
 * Hides the term search frame's window through hideWindow on each action event it receives.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstHideListener implements ActionListener{
   private TermSearchFrame owner;

   FirstHideListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent e) {
	  owner.hideWindow();
   }

}
