package app.config;

import javax.swing.tree.DefaultMutableTreeNode;

import app.loader.DocumentLoadThread;

/**
 * Opens the given node through the tree and hands over the callback for the load.
 */
final class TreeItemSelectTask implements Runnable {
    
    private FavoritesTree tree;
    private DefaultMutableTreeNode node;
    private DocumentLoadThread callback;
    
    TreeItemSelectTask(FavoritesTree tree, DefaultMutableTreeNode node, DocumentLoadThread callback) {
     this.tree = tree;
     this.node = node;
     this.callback = callback;
    }
    
    @Override
    public final void run(){
        tree.openNode(node, callback);
    }
}
