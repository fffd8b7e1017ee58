package app.log;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Clears the placeholder when the field gains focus and asks for a placeholder re-check when the
 * field loses focus.
 */
final class PlaceholderFocusListener implements FocusListener {
   private String placeholder;
   private JTextComponent textField;

   PlaceholderFocusListener(String placeholder, JTextComponent textField) {
      this.placeholder = placeholder;
      this.textField = textField;
   }

   public final void focusGained(FocusEvent event) {
      // Only text equal to the placeholder is cleared, so real input survives focusing; the normal
      // theme foreground then replaces the placeholder color.
      if (this.placeholder.equals(this.textField.getText())) {
         this.textField.setText("");
         this.textField.setForeground(UIManager.getColor("TextField.foreground"));
      }

   }

   public final void focusLost(FocusEvent event) {
      this.textField.firePropertyChange("prompt", true, false);
   }
}
