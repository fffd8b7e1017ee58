/*
 * Action listener that looks up a document frame through the application mode on every event and
 * calls its toggleCompareSelected. When the lookup returns null the event is dropped.
 */
package app.ui2;

import app.ui.DocumentFrame;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionU implements ActionListener {
   private MainFrame frame;

   MainWindowActionU(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Compares time states of the active document.
    */
   public final void actionPerformed(ActionEvent event) {
      DocumentFrame documentFrame = AppStart.getMode().getActiveOrFirstDocument();
      if (documentFrame != null) {
         documentFrame.toggleCompareSelected();
      }
   }
}
