package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusWriteListener implements ActionListener {
   private MainFrame frame;

   StatusWriteListener(MainFrame frame) {
   }

   /**
    * Ignored when no document frame is active; otherwise steps to the next change.
    */
   public final void actionPerformed(ActionEvent event) {
      if(AppStart.getMode().getActiveOrFirstDocument() != null) {
         MainFrame.nextChange();
      }

   }
}
