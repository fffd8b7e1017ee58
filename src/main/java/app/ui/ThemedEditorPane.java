/*
 * Editor pane that reapplies the document background and foreground colours from UiResources
 * whenever its UI is updated.
 */
package app.ui;

import app.resources.UiResources;

import javax.swing.JEditorPane;

final class ThemedEditorPane extends JEditorPane{
   private DocumentFrame owner;

   ThemedEditorPane(DocumentFrame a){
	  super();
   }
   public void updateUI() {
	  super.updateUI();
	  setBackground(UiResources.getColor("documentBackground"));
	  setForeground(UiResources.getColor("documentForeground"));
   }

}
