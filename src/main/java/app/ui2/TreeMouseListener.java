/*
 * Handles mouse input on TreeFrame's tree: a release ends a pending node move, single left clicks
 * toggle folders or schedule document nodes for loading, double clicks open whatever the node
 * holds, and right clicks show the popup menu. The owner's pendingNode and selectedNode are shared
 * state that this listener clears. Both release and exit reset the main window's selection cursor.
 */
package app.ui2;

import app.access.ProductRegistry;
import enter.AppStart;

import base.Document2;
import base.DocumentNode;
import app.config.TreeItemData;
import app.log.AppSettings;
import app.log.AppUtils;
import app.search.WordList;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Mouse handling for the tree structure of the My Documents3 tab.
 */
final class TreeMouseListener implements MouseListener {

  /**
   * Initiates the listener.
   * @param f the frame owning the tree
   */
  TreeMouseListener(final TreeFrame f) {
    owner = f;
  }

  @Override
  public final void mouseReleased(final MouseEvent e) {
    // A non-null pendingNode marks a move in progress; the drop target is the node under the
    // release point.
    if (owner.pendingNode != null) {
      final DefaultMutableTreeNode node = owner.tree.getNodeAt(e.getX(), e.getY());
      // Dropping outside any node, or on a node whose user object is not TreeItemData, shows an
      // error; a TreeItemData target of any type other than 117 is silently ignored.
      if (node == null || !(node.getUserObject() instanceof TreeItemData)) {
        AppUtils.showError((Component) null,"Az eleme erre a helyre nem helyezhető át!");
      } else {
        // only items of type 117 accept a dropped node
        if ( ((TreeItemData) node.getUserObject()).getType() == 117) {
          owner.tree.moveNode(owner.pendingNode, node);
          // After the move, the main window refreshes all documents so that views reflect the new
          // position.
          AppStart.getMode().getMainWindow().refreshAllDocs();
        }
      }
      // Cleared in every outcome, so a later release cannot repeat the move.
      owner.pendingNode = null;
    }
    AppStart.getMode().getMainWindow().resetSelectionCursor();
  }

  @Override
  public final void mousePressed(final MouseEvent e) {}

  @Override
  public final void mouseExited(final MouseEvent e) {
    AppStart.getMode().getMainWindow().resetSelectionCursor();
    owner.selectedNode = null;
  }

  @Override
  public final void mouseEntered(final MouseEvent e) {}

  @Override
  public final void mouseClicked(final MouseEvent e){
    final int x = e.getX();
    final int y = e.getY();
    // A single left click on a folder toggles it between expanded and collapsed, while Document2
    // and DocumentNode entries are handed to the loader instead.
    if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
      final TreePath selPath = owner.tree.getPathForLocation(x, y);
      if (selPath != null) {
        owner.tree.setSelectionPath(selPath);
        DefaultMutableTreeNode node = owner.tree.getSelectedNode();
        if ( ! (node.getUserObject() instanceof DocumentNode) && ! (node.getUserObject() instanceof Document2) ) {
          if (owner.tree.isExpanded(selPath)) {
            owner.tree.collapsePath(selPath);
          }
          else owner.tree.expandPath(selPath);
        } else {
          owner.loader.scheduleNode(node);
        }
      }
    }
    // Read after the single-click handling; a double click arrives with a count of 2, so it sees
    // the selection left by the preceding single click.
    final DefaultMutableTreeNode node = owner.tree.getSelectedNode();
    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
      // Tells the loader to cancel pending work before the node is opened directly below.
      owner.loader.cancelPending();
      // With nothing selected, the node under the pointer is selected; if there is no node there,
      // the double click is ignored.
      if (node == null) {
        final DefaultMutableTreeNode hit = owner.tree.getNodeAt(x, y);
        if (hit == null)
              return;
        owner.tree.setSelectionPath(new TreePath(hit
          .getPath()));
      }
      // Uses the earlier selection if there was one, otherwise the selection just made from the
      // hit node.
      final DefaultMutableTreeNode openNode = node != null ? node : owner.tree.getSelectedNode();
      if (!owner.tree.canExpand(openNode))
              return;
      // The user object chooses the action: Document2 opens with the Ctrl state passed along, a
      // WordList opens either as a search or as a saved list depending on isList, and a
      // DocumentNode opens its document's record at 0.
      if (openNode.getUserObject() instanceof Document2) {
        owner.openDocument(openNode, e.isControlDown());
      } else if (openNode.getUserObject() instanceof WordList) {
        WordList list = (WordList) openNode.getUserObject();
        if (list != null) {
          if ( ! list.isList()) {
            AppStart.getMode().getMainWindow();
            MainFrame.openSearch(list);
          } else {
            DocumentListFrame2.openSaved(list);
          }
        }
      } else if (openNode.getUserObject() instanceof DocumentNode) {
        AppStart.getMode().openDocumentRecord(owner.tree.getDocumentOf(openNode), (DocumentNode) openNode
                    .getUserObject(), 0, false, false);
      } else if (owner.tree.isEuTerminologyNode(openNode)) {
        AppStart.getMode().getMainWindow().openEuTerms();
      } else if (owner.tree.isBisnodeNode(openNode)) {
        AppStart.getMode().getMainWindow().openCompanyService();
      }
    } else if (e.getButton() == MouseEvent.BUTTON3 ) {
      // A right click first selects the node under the pointer so that the popup actions apply to
      // it; a click on empty space does nothing.
      final DefaultMutableTreeNode hit = owner.tree.getNodeAt(x, y);
      if (hit == null)
              return;
      owner.tree.setSelectionPath(new TreePath(
        hit.getPath()));
      // With user checks off, the first popup item is enabled only if ProductRegistry reports the
      // document number as registered; for a DocumentNode, the number comes from the document that
      // contains it.
      if (!AppSettings.isUserCheckEnabled()) {
        final DefaultMutableTreeNode innode = owner.tree.getSelectedNode();
        Document2 document = null;
        if (innode.getUserObject() instanceof Document2) {
          document = (Document2) innode.getUserObject();
        } else if (innode.getUserObject() instanceof DocumentNode) {
          document = owner.tree.getDocumentOf(innode);
        }
        if (document != null) {
          owner.popupMenu.getComponent(0).setEnabled(
            ProductRegistry.isRegistered(document.getNumber(), true, false));
        }
      }
      // The menu appears only over nodes accepted by canExpand.
      if (owner.tree.canExpand(owner.tree.getNodeAt(x,y)))
              owner.popupMenu.show(owner.tree, x, y);
    }
  }

  private TreeFrame owner;
}
