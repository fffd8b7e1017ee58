/*
 * Applies the narrow-width toggle to the document frame and saves the setting.
 */
package app.ui;

import app.log.AppUtils;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResizeAction implements ActionListener{
   private DocumentFrame owner;

   ResizeAction(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void actionPerformed(ActionEvent event) {
	  owner.updateDocumentSettings(true);
	  owner.saveNarrowSetting();
	  // When narrow is off, saved bounds are reused only if both width and height are positive;
	  // otherwise the window is fitted to its content, with any exception logged rather than
	  // rethrown.
	  if(owner.narrowCheckBox.isSelected())	   owner.refreshBounds();
	  else{
		 Rectangle r = owner.getSavedBounds();
		 if (r.width > 0 && r.height > 0)
			owner.setBounds(r);
		 else{
			try{
			   owner.fitWindowToContent();
			}
			catch(Exception ex){
			   AppUtils.logError(ex);
			}
		 }
	  }
   }

}
