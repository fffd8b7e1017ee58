/*
 * Relays out the document frame's toolbars when the component is resized, then refreshes the frame
 * layout.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ComponentResizeListener extends ComponentAdapter {
   private DocumentFrame owner;

   ComponentResizeListener(DocumentFrame a){
	  super();
	  owner=a;
   }
   public void componentResized(ComponentEvent e) {
	  if(owner.toolBarPanel.isVisible()){
		 owner.toolBarPanel.setLayout(null);
		 owner.toolBarPanel.layoutBars();
		 // Preferred height is the larger of the left bar's height and the right bar's bottom
		 // edge; left height 40 with right y 30 and height 40 gives 70.
		 owner.toolBarPanel.setPreferredSize(new Dimension(owner.toolBarPanel.getPreferredSize().width, (int)Math.max(owner.leftToolBar.getBounds().getHeight(), owner.rightToolBar.getBounds().getY()+owner.rightToolBar.getBounds().height)));
		 owner.toolBarPanel.revalidate();
		 // In fit-width mode the document settings are recomputed, and a selected narrow box is
		 // cleared and that choice saved.
		 if(owner.fitWidth){
			owner.updateDocumentSettings(true);
			if(owner.narrowCheckBox.isSelected()){
			   owner.narrowCheckBox.setSelected(false);
			   owner.saveNarrowSetting();
			}
		 }
	  }
	  if(owner.isBottomNoticeVisible()) owner.bottomNotice.revalidate();
	  owner.refreshLayout();
   }

}
