package app.config;

import javax.swing.tree.DefaultMutableTreeNode;

import app.loader.DocumentLoadThread;

/**
 * Builds the given document node's chapter and paragraph nodes (the callback's time state picks them).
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
        tree.loadNodeChildren(node, callback);
    }
}
