/*
 * Once the term search internal frame has closed, calls its clearEntries method to empty its
 * stored entries.
 */
package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameClosedListener extends InternalFrameAdapter {
   private TermSearchFrame owner;
   FrameClosedListener(TermSearchFrame a){
	  super();
	  owner=a;
   }

   public void internalFrameClosed(InternalFrameEvent event) {
	  owner.clearEntries();
   }

}
