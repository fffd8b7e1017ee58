/*
 * Forwards each key release to the term search frame's onSearchFieldChanged handler, whichever key
 * was released.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyListener extends KeyAdapter{
   private TermSearchFrame owner;

   SearchKeyListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void keyReleased(KeyEvent event) {
	  owner.onSearchFieldChanged();
   }

}
