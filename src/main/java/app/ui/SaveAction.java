/*
 * Dispatches a save request according to the frame kind.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAction implements ActionListener{
   private DocumentFrame owner;

   SaveAction(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  // Law frames save, editable viewers refresh, and any other kind, such as the HTML viewer,
	  // throws IllegalStateException naming the kind.
	  if(owner.frameType==DocFrameKind.LAW_DOCFRAME) owner.saveDocument();
	  else if(owner.frameType==DocFrameKind.EDITABLEVIEWER_DOCFRAME) owner.refreshEditable();
	  else throw new IllegalStateException("Save error."+"doctype:"+owner.frameType);
   }

}
