/*
 * Forwards each focus gain to the term search frame's showGroupTooltip method; focus loss keeps
 * the empty default.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class GroupFocusListener extends FocusAdapter{
   private TermSearchFrame owner;

   GroupFocusListener(TermSearchFrame a){
	  super();
	  owner=a;
   }
   public void focusGained(FocusEvent event) {
	  owner.showGroupTooltip();
   }

}
