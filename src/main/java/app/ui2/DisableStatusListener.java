/*
 * Action listener that fetches a document frame from AppStart.getMode().getActiveOrFirstDocument()
 * and calls openAdjacentDocument(false) on it. A null lookup makes the event a no-op;
 * EnableStatusListener passes true instead.
 */
package app.ui2;

import app.ui.DocumentFrame;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableStatusListener implements ActionListener {
   private MainFrame frame;

   DisableStatusListener(MainFrame frame) {
   }

   public final void actionPerformed(ActionEvent e) {
      DocumentFrame documentFrame;
      if((documentFrame = AppStart.getMode().getActiveOrFirstDocument()) != null) {
         documentFrame.openAdjacentDocument(false);
      }

   }
}
