/*
 * Drives the popup and lookups from the keyboard: it navigates or accepts items while the popup
 * shows, and otherwise stops or starts fetches.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FieldKeyHandler extends KeyAdapter {
   private AutoCompleteField owner;

   FieldKeyHandler(AutoCompleteField owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void keyPressed(KeyEvent e) {
      int keyCode = e.getKeyCode();
      if (this.owner.popupMenu.isVisible()) {
         // 10, 39 and 227 are Enter, Right and keypad Right. Enter, or an unshifted Right, accepts
         // the highlighted label. Other keys close the popup, except Up, Down and shifted keys.
         if (keyCode != 10 && (e.isShiftDown() || keyCode != 227 && keyCode != 39)) {
            if (keyCode != 40 && keyCode != 38 && !e.isShiftDown()) this.owner.hidePopup();
         } else if (this.owner.popupMenu.getSelected() != null) {
            e.consume();
            this.owner.selectItem(this.owner.popupMenu.getSelected());
         } else {
            this.owner.hidePopup();
         }

         this.owner.popupMenu.moveSelection(keyCode);
      } else {
         if (keyCode == 27) {
            this.owner.setText("");
            return;
         }

         // With the popup closed, a press starts a lookup only for space, or for Down when
         // showOnDown is set. Any other key stops the running fetch.
         if (e.getKeyChar() != ' ' && (!this.owner.showOnDown || keyCode != 40)) {
            this.owner.stopFetch();
            return;
         }

         this.owner.triggerLookup();
      }
   }

   @Override
   public final void keyReleased(KeyEvent e) {
      int keyCode = e.getKeyCode();
      // Releasing an ordinary key starts the lookup; Enter, Escape (27) and Tab (9) never do.
      if (!this.owner.popupMenu.isVisible())
         if (keyCode != 10 && keyCode != 27 && keyCode != 9 && (this.owner.showOnDown && (keyCode == 40 || keyCode == 38)
                                                       || keyCode != 40 && keyCode != 38))
            this.owner.triggerLookup();
   }
}
