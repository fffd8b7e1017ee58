/*
 * Mouse handler that reports a middle-button click to the owner as an edit, through onFieldEdited
 * with the TITLE mode; clicks with other buttons are ignored.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class MiddleClickListener
  extends MouseAdapter {
   private QuickSearchFrame owner;

   MiddleClickListener(QuickSearchFrame owner) {
      this.owner = owner;
   }

   public final void mouseClicked(MouseEvent me) {
      if (SwingUtilities.isMiddleMouseButton(me)) {
         this.owner.onFieldEdited(SearchMode.TITLE);
      }

   }
}
