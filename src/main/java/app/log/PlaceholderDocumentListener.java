package app.log;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Signals a placeholder re-check whenever text is removed from the watched component; insertions
 * and attribute changes are ignored.
 */
final class PlaceholderDocumentListener implements DocumentListener {
   private JTextComponent component;

   PlaceholderDocumentListener(JTextComponent component) {
      this.component = component;
   }

   public final void insertUpdate(DocumentEvent event) {
   }

   public final void removeUpdate(DocumentEvent event) {
      // The old and new values differ so that firePropertyChange actually delivers the event.
      this.component.firePropertyChange("prompt", true, false);
   }

   public final void changedUpdate(DocumentEvent event) {
   }
}
