/*
 * Runnable that passes its stored flag to the document frame's toggleCompare method.
 */
package app.ui;

final class FlagTask implements Runnable{
   private DocumentFrame owner;
   private boolean flag;

   FlagTask(DocumentFrame a, boolean b){
	  super();
	  owner=a;
	  flag = b;
   }
   public void run(){
	  owner.toggleCompare(flag);
   }

}
