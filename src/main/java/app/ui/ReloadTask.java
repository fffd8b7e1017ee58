/*
 * Refreshes the document frame's content first, then updates its navigation buttons.
 */
package app.ui;

final class ReloadTask implements Runnable{
   private DocumentFrame owner;

   ReloadTask(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void run(){
	  owner.refreshContent();
	  owner.updateNavigationButtons();
   }

}
