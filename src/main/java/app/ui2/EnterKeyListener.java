/*
 * Key handler for the quick search frame. Any key press not already consumed re-enables the
 * secondary keyword field if it was disabled, and Enter also clicks the owner's search button.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener
  extends KeyAdapter {
   private QuickSearchFrame owner;

   EnterKeyListener(QuickSearchFrame owner) {
      this.owner = owner;
   }

   public final void keyPressed(KeyEvent evt) {
      if (!evt.isConsumed()) {
         if (!this.owner.secondaryKeywordField.isEnabled()) {
            this.owner.secondaryKeywordField.setEnabled(true);
         }

         if (KeyEvent.VK_ENTER == evt.getKeyCode()) {
            this.owner.searchButton.doClick();
         }
      }

   }
}
