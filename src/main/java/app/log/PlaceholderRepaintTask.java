package app.log;

import javax.swing.UIManager;

/**
 * Decides on the event dispatch thread whether the field shows its placeholder or its normal text
 * color.
 */
final class PlaceholderRepaintTask implements Runnable {
   private PlaceholderPropertyListener owner;

   PlaceholderRepaintTask(PlaceholderPropertyListener owner) {
      this.owner = owner;
   }

   public final void run() {
      boolean empty = this.owner.component.getText().isEmpty();
      // An unfocused empty field gets the placeholder; a focused empty field, or one already
      // showing the placeholder, is left unchanged.
      if (!this.owner.component.isFocusOwner() && empty) {
         this.owner.component.setText(this.owner.placeholder);
         this.owner.component.setForeground(this.owner.placeholderColor);
         this.owner.component.setCaretPosition(0);
      } else if (!empty && !this.owner.placeholder.equals(this.owner.component.getText())) {
         this.owner.component.setForeground(UIManager.getColor("TextField.foreground"));
      }

   }
}
