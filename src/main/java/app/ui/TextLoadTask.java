/*
 * Applies the stored text as the document's alias and updates the view.
 */
package app.ui;

import app.loader.FuzzyDateRange;

final class TextLoadTask implements Runnable{
   private DocumentFrame owner;
   private String text;

   TextLoadTask(DocumentFrame a,String b){
	  super();
	  owner=a;
	  text=b;
   }
   public void run(){
	  owner.doc.setAlias(text);
	  owner.saveViewState();
	  if(owner.resolveRedirect()){
		 owner.doc.setVisible(true);
		 // The current item is captured before the time state update so a change can be detected
		 // afterwards.
		 FuzzyDateRange r2 = owner.pageView.getDocument().getCurrentItem();
		 owner.updateTimeState();
		 owner.restoreCursor();
		 // A changed item, compared by reference, triggers a full reload; otherwise the view moves
		 // to the current node and index.
		 if(r2!=owner.pageView.getDocument().getCurrentItem()){
			owner.reloadView(false, true, false);
		 }
		 else{
			owner.navigateToOffset(owner.pageView.getDocument().getCurrentNode(), owner.pageView.getDocument().getCurrentIndex());
		 }
	  }
	  // The glass pane is hidden whether or not the redirect resolved.
	  owner.setGlassVisible(false);
   }

}
