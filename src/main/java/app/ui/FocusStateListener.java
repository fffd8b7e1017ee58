package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusStateListener extends FocusAdapter{
   private DocumentFrame owner;

   FocusStateListener(DocumentFrame a){
	  super();
	  owner=a;
   }
   /**
	* Invoked when a component gains the keyboard focus.
	*/
   public void focusGained(FocusEvent e){
	  // pageView may still be null, so it is skipped. Focus gain sets caret size 12 and blink 2.
	  if(owner.pageView!=null){
		 owner.pageView.setSuppressHover(true);
		 owner.pageView.setCursorType(12);
		 owner.pageView.ignoreSize(0);
		 owner.pageView.setDefaultCursor(2);
	  }
   }
   /**
	* Invoked when a component loses the keyboard focus.
	*/
   public void focusLost(FocusEvent e){
	  if(owner.pageView!=null){
		 // Focus loss stops blinking with 0; both handlers reset the caret offset to 0.
		 owner.pageView.setSuppressHover(false);
		 owner.pageView.ignoreSize(0);
		 owner.pageView.setDefaultCursor(0);
	  }
   }

}
