/*
 * Starts a suggestion lookup on a middle-button click, still subject to triggerLookup's
 * running-fetch and settings checks.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class MiddleClickListener extends MouseAdapter {
   private AutoCompleteField owner;

   MiddleClickListener(AutoCompleteField owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void mouseClicked(MouseEvent e) {
      if (SwingUtilities.isMiddleMouseButton(e)) this.owner.triggerLookup();
   }
}
