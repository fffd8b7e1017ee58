package app.log;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Callback invoked with a tree node once SingleClickDispatcher delivers it.
 */
public interface NodeSelectionListener {
   void onNodeSelected(DefaultMutableTreeNode selectedNode);
}
