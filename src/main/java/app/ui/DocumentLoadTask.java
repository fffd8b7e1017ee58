package app.ui;

import base.PageNavigator;
import enter.AppStart;

final class DocumentLoadTask implements Runnable{
   private DocumentFrame owner;
   private PageNavigator document;

   DocumentLoadTask(DocumentFrame a, PageNavigator b){
	  super();
	  owner=a;
	  document = b;
   }
   public void run(){
	  // Loads the document's time states into the combo, then starts loading the owner's source with its loader.
	  owner.timeStateCombo.loadModel(document);
	  AppStart.getMode().getLibraryTree().showDocument(owner.doc.getSource(), owner.loader);
   }

}
