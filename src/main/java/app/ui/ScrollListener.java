/*
 * Passes vertical scroll adjustments to the document frame's onVerticalScroll, but only while its
 * activated flag is false.
 */
package app.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollListener implements AdjustmentListener  {
   private DocumentFrame owner;

   ScrollListener(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void adjustmentValueChanged(AdjustmentEvent event){
	  if(!owner.activated) owner.onVerticalScroll(event);
   }

}
