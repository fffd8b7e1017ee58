/*
 * Stops the field's running lookup and its delay timer when focus is lost; gaining focus does
 * nothing.
 */
package jComponents;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusLossListener implements FocusListener {
   private AutoCompleteField owner;

   FocusLossListener(AutoCompleteField owner) {
      this.owner = owner;
   }

   @Override
   public final void focusLost(FocusEvent e) {
      this.owner.stopFetch();
   }

   @Override
   public final void focusGained(FocusEvent e) {
   }
}
