/*
 * Shows a warning message on the document frame, using the stored path as the message.
 */
package app.ui;

import app.log.AppUtils;

final class FileOpenTask implements Runnable{
   private DocumentFrame owner;
   private String path;

   FileOpenTask(DocumentFrame a,String b){
	  super();
	  owner=a;
	  path = b;
   }
   public void run(){
	  AppUtils.showWarningMessage(owner, path);
   }

}
