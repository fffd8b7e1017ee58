/*
 * Calls the document frame's copyToClipboard with false on each action event it receives.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableAction implements ActionListener{
   private DocumentFrame owner;

   DisableAction(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  owner.copyToClipboard(false);
   }

}
