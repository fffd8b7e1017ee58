/*
 * Stops any running lookup and the delay timer when the suggestion popup is about to hide or is
 * cancelled; becoming visible does nothing.
 */
package jComponents;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupVisibilityListener implements PopupMenuListener {
   private AutoCompleteField owner;

   PopupVisibilityListener(AutoCompleteField owner) {
      this.owner = owner;
   }

   @Override
   public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
   }

   @Override
   public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      this.owner.stopFetch();
   }

   @Override
   public final void popupMenuCanceled(PopupMenuEvent e) {
      this.owner.stopFetch();
   }
}
