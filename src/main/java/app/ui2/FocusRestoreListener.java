package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FocusRestoreListener
  extends InternalFrameAdapter {
   private QuickSearchFrame owner;

   FocusRestoreListener(QuickSearchFrame owner) {
      this.owner = owner;
   }

   /**
    * When the frame gains activation, focus goes to the short-name combo if it is enabled,
    * otherwise to the results list.
    */
   public final void internalFrameActivated(InternalFrameEvent e) {
      if (this.owner.shortNameCombo.isEnabled()) {
         this.owner.shortNameCombo.requestFocus();
      } else {
         this.owner.resultsList.requestFocus();
      }
   }
}
