/*
 * Calls the document frame's copyToClipboard with true on each action event it receives.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableAction implements ActionListener{
   private DocumentFrame owner;

   EnableAction(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  owner.copyToClipboard(true);
   }

}
