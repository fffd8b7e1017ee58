/*
 * Runs the document frame's printDocument method on each action event it receives, ignoring the
 * event details.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction implements ActionListener{
   private DocumentFrame owner;

   CloseAction(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  owner.printDocument();
   }

}
