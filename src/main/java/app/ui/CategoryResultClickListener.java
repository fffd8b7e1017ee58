/*
 * Forwards each mouse click to the term search frame's onCategoryResultSelected handler, ignoring
 * click count and button.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CategoryResultClickListener extends MouseAdapter{
   private TermSearchFrame owner;

   CategoryResultClickListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void mouseClicked(MouseEvent event) {
	  owner.onCategoryResultSelected();
   }

}
