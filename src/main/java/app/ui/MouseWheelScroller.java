/*
 * Scrolls the document frame's vertical bar by a fixed step for each wheel event.
 */
package app.ui;

import enter.AppStart;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class MouseWheelScroller implements MouseWheelListener{
   private DocumentFrame owner;

   MouseWheelScroller(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void mouseWheelMoved(MouseWheelEvent event) {
	  // Wheel input is ignored while the bar is disabled or the frame is scrolling
	  // programmatically.
	  if(!owner.verticalScrollBar.isEnabled()||owner.scrollingProgrammatically) return;
	  AppStart.getMode().getMainWindow().resetSelectionCursor();
	  // The step is always 32 units whatever the rotation size, so a rotation of 3 moves the bar
	  // by 32, just as a rotation of 1 does.
	  if(event.getWheelRotation()>0){
		 owner.verticalScrollBar.setValueIsAdjusting(true);
		 owner.verticalScrollBar.setValue(owner.verticalScrollBar.getValue()+32);
	  }
	  if(event.getWheelRotation()<0){
		 owner.verticalScrollBar.setValueIsAdjusting(true);
		 owner.verticalScrollBar.setValue(owner.verticalScrollBar.getValue()-32);
	  }
	  // The adjusting flag is cleared even when the rotation is zero.
	  owner.verticalScrollBar.setValueIsAdjusting(false);
   }

}
