package app.ui2;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Compares the filter selection at popup open and close; openSelectedDocument runs only if it changed or was
 * null at open.
 */
final class PopupSelectionTracker implements PopupMenuListener {
   private OfflineDocumentsFrame frame;

   PopupSelectionTracker(OfflineDocumentsFrame owner) {
      this.frame = owner;
   }

   public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      this.frame.cachedState = this.frame.filterCombo.getSelectedItem();
   }

   public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      if(this.frame.cachedState == null || !this.frame.cachedState.equals(this.frame.filterCombo.getSelectedItem())) {
         this.frame.openSelectedDocument();
      }

   }

   public final void popupMenuCanceled(PopupMenuEvent e) {
   }
}
