/*
 * Calls the document frame's toggleTableOfContents method with true on each action event.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleAction implements ActionListener{
   private DocumentFrame owner;

   ToggleAction(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  owner.toggleTableOfContents(true);
   }

}
