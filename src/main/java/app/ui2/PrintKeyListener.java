package app.ui2;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.KeyStroke;

final class PrintKeyListener implements KeyListener {
   private PrintDialog dialog;

   PrintKeyListener(PrintDialog dialog) {
      this.dialog = dialog;
   }

   public final void keyTyped(KeyEvent e) {
   }

   /**
    * Reacts only to keys that the font slider's input map binds without modifiers, then calls
    * onFontSizeChanged.
    */
   public final void keyReleased(KeyEvent e) {
      int keyCode = e.getKeyCode();
      if(this.dialog.fontSizeSlider.getInputMap().get(KeyStroke.getKeyStroke(keyCode, 0)) != null) {
         this.dialog.onFontSizeChanged();
      }

   }

   public final void keyPressed(KeyEvent e) {
   }
}
