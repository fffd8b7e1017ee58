/*
 * Ties the time state combo's enabled state to internal frame activation in a way that may
 * surprise a reader.
 */
package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameActivationListener extends InternalFrameAdapter {
   private DocumentFrame owner;

   FrameActivationListener(DocumentFrame a){
	  super();
	  owner=a;
   }

   public void internalFrameActivated(InternalFrameEvent e) {
	  // The combo is disabled while this frame is active and is enabled again once the frame is
	  // deactivated.
	  owner.timeStateCombo.setEnabled(false);
   }
   public void internalFrameDeactivated(InternalFrameEvent e) {
	  owner.timeStateCombo.setEnabled(true);
   }

}
