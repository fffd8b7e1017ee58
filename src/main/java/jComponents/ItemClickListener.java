/*
 * Passes a click on one suggestion label to the field's ItemSelector. The selector either arms its
 * timeout or, if already waiting, applies the label and fires the action.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class ItemClickListener extends MouseAdapter {
   private JLabel item;
   private ShowResultsTask task;

   ItemClickListener(ShowResultsTask task, JLabel label) {
      super();
      this.task = task;
      this.item = label;
   }

   @Override
   public final void mouseClicked(MouseEvent e) {
      this.task.owner.itemSelector.select(this.item);
   }
}
