package app.log;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Reacts to any property change it is registered for by queuing a PlaceholderRepaintTask, which
 * reads this listener's fields.
 */
final class PlaceholderPropertyListener implements PropertyChangeListener {
   final JTextComponent component;
   final String placeholder;
   final Color placeholderColor;

   PlaceholderPropertyListener(JTextComponent component, String placeholder, Color placeholderColor) {
      this.component = component;
      this.placeholder = placeholder;
      this.placeholderColor = placeholderColor;
   }

   public final void propertyChange(PropertyChangeEvent event) {
      // Deferring the work avoids changing the text inside a document notification, which Swing
      // rejects, and lets focus and text settle first.
      SwingUtilities.invokeLater(new PlaceholderRepaintTask(this));
   }
}
