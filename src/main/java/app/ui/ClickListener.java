/*
 * Forwards each mouse click to the term search frame's onCharacterResultSelected handler, whatever
 * the button or click count.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickListener extends MouseAdapter{
   private TermSearchFrame owner;

   ClickListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void mouseClicked(MouseEvent event) {
	  owner.onCharacterResultSelected();
   }

}
