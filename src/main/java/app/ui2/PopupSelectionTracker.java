package app.ui2;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Compares the filter selection at popup open and close; openSelectedDocument runs only if it changed or was
 * null at open.
 */
final class PopupSelectionTracker implements PopupMenuListener {
   private OfflineDocumentsFrame combo;

   PopupSelectionTracker(OfflineDocumentsFrame owner) {
      this.combo = owner;
   }

   public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      this.combo.cachedState = this.combo.filterCombo.getSelectedItem();
   }

   public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      if(this.combo.cachedState == null || !this.combo.cachedState.equals(this.combo.filterCombo.getSelectedItem())) {
         this.combo.openSelectedDocument();
      }

   }

   public final void popupMenuCanceled(PopupMenuEvent e) {
   }
}
