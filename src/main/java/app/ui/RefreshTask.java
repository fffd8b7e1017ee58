/*
 * Sets both of the document frame's visible flags, then hides its glass pane.
 */
package app.ui;

final class RefreshTask implements Runnable{
   private DocumentFrame owner;

   RefreshTask(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void run(){
	  owner.setVisibleFlags(true, true);
	  owner.setGlassVisible(false);
   }

}
