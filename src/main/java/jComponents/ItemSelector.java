/*
 * Turns clicks on popup labels into selections, using a TimeoutThread built with 200. A click
 * while it is not waiting arms it, and onTimeout later applies the label. A click while it is
 * waiting cancels that callback, applies at once and fires the field's action event.
 */
package jComponents;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import app.log.TimeoutThread;

public final class ItemSelector extends TimeoutThread {
   private AutoCompleteField owner;
   private JPopupMenu popup;
   private JLabel selected;

   public ItemSelector(AutoCompleteField owner, JPopupMenu popup) {
      super(200);
      this.owner = owner;
      this.popup = popup;
   }

   public final void select(JLabel field) {
      this.selected = field;
      if (this.isWaiting()) {
         super.cancelCallback();
         this.hideAndApply();
         this.owner.fireActionPerformed();
      } else
         super.arm();
   }

   private void confirmSelection() {
      super.cancelCallback();
      this.hideAndApply();
      this.owner.fireActionPerformed();
   }

   final void hideAndApply() {
      this.popup.setVisible(false);
      this.owner.selectItem(this.selected);
   }

   @Override
   public final void onTimeout() {
      // Hiding and applying go through ProgressNotifier.runOnEventThreadAsync as a HideTask rather
      // than running inside this callback.
      ProgressNotifier.runOnEventThreadAsync(new HideTask(this));
   }
}
