/*
 * Handles the field's delay timer: each firing stops the timer, so it acts once per restart, then
 * asks for a lookup.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimerListener implements ActionListener {
   private AutoCompleteField owner;

   TimerListener(AutoCompleteField owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.stopTimer();
      this.owner.triggerLookup();
   }
}
