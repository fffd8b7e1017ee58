/*
 * Forwards each action event to the owning term search frame's onCategoryChanged handler, passing
 * no event data.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CategoryActionListener implements ActionListener{
   private TermSearchFrame owner;

   CategoryActionListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  owner.onCategoryChanged();
   }

}
