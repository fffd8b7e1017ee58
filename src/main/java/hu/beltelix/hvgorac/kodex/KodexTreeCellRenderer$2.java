/*
 * Gives a JTree keyboard expand and collapse for any selected row below the root. Enter and Space
 * toggle the row. Right expands the row and, if it then is expanded, selects the next row, its
 * first child. Left collapses an expanded row, or otherwise moves the selection to the parent.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTree;

class KodexTreeCellRenderer$2 extends KeyAdapter {
    private KodexTreeCellRenderer renderer;

	KodexTreeCellRenderer$2(KodexTreeCellRenderer renderer) {
	}

	public void keyPressed(KeyEvent keyEvent ) {
	  Component component = keyEvent.getComponent();
  	  JTree tree;
  	  // Paths with a count of 1 (the root alone) are ignored.
  	  if( component instanceof JTree && (tree = (JTree)component).getSelectionPath()!=null && ((tree).getSelectionPath().getPathCount() >1)) {
     		if ((keyEvent.getKeyCode() == KeyEvent.VK_ENTER) || (keyEvent.getKeyCode() == KeyEvent.VK_SPACE)) {
     			if( tree.isExpanded(tree.getSelectionPath())) {
     				tree.collapsePath(tree.getSelectionPath());
     			}
     			else {
     				tree.expandPath(tree.getSelectionPath());       				
     			}
     		}
     		if ((keyEvent.getKeyCode() == KeyEvent.VK_RIGHT) ) {
     			// Consuming the event keeps the tree's default arrow-key handling from running as
     			// well; Enter and Space are not consumed.
     			keyEvent.consume();
     			tree.expandPath(tree.getSelectionPath());
     			// For a leaf, expandPath has no effect and isExpanded stays false, so the
     			// selection does not move.
     			if( tree.isExpanded(tree.getSelectionPath())) {
     				tree.setSelectionRow(tree.getRowForPath(tree.getSelectionPath())+1);
     			}
     		}        		
     		if ((keyEvent.getKeyCode() == KeyEvent.VK_LEFT) ) {
     			keyEvent.consume();
     			// A leaf counts as collapsed, so Left on a leaf selects its parent.
     			if( tree.isCollapsed(tree.getSelectionPath())) {
     				tree.setSelectionPath(tree.getSelectionPath().getParentPath());
     			}
     			else {
     				tree.collapsePath(tree.getSelectionPath());       				
     			}
     		}
        }
   	}
}
