package app.log;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;

/**
 * Lets Enter (key code 10) click the JCheckBox it is attached to, consuming the event so no other
 * handler sees it.
 */
final class EnterKeyClickAdapter extends KeyAdapter {
   public final void keyPressed(KeyEvent event) {
      if (event.getKeyCode() == 10) {
         ((JCheckBox)event.getComponent()).doClick();
         event.consume();
      }

   }
}
