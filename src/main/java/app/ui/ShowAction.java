/*
 * Calls the document frame's onHidden method on each action event it receives.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowAction implements ActionListener{
   private DocumentFrame owner;

   ShowAction(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  owner.onHidden();
   }

}
