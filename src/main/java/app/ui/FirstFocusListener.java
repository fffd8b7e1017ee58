/*
 * Forwards each focus gain to the term search frame's showCategoryTooltip method; focus loss does
 * nothing.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FirstFocusListener extends FocusAdapter{
   private TermSearchFrame owner;

   FirstFocusListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void focusGained(FocusEvent event) {
	  owner.showCategoryTooltip();
   }

}
