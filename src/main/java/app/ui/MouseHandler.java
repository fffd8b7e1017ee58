/*
 * Handles mouse presses, releases and exits on the document frame's page view.
 */
package app.ui;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseHandler extends MouseAdapter{
   private DocumentFrame owner;

   MouseHandler(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void mousePressed(MouseEvent event) {
	  // The vertical scroll bar takes focus before the press is handed to the page view's drag
	  // handling.
	  owner.verticalScrollBar.grabFocus();
	  owner.pageView.handleDrag(event);
   }
   public void mouseReleased(MouseEvent event) {
	  owner.pageView.resetScroll();
   }
   public void mouseExited(MouseEvent event){
	  // Leaving the component resets the main window's selection cursor.
	  AppStart.getMode().getMainWindow().resetSelectionCursor();
   }

}
