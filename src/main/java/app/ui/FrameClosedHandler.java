/*
 * Once the internal document frame has closed, calls its dispose2 method to finish tearing down
 * the frame.
 */
package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameClosedHandler extends InternalFrameAdapter {
   private DocumentFrame owner;

   FrameClosedHandler(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void internalFrameClosed(InternalFrameEvent event) {
	  owner.dispose2();
   }

}
