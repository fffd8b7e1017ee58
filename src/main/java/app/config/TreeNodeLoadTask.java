/*
 * Runnable that removes placeholder children from a FavoritesTree node, logging any exception
 * instead of letting it escape run.
 */
package app.config;

import javax.swing.tree.DefaultMutableTreeNode;

import app.log.AppUtils;

final class TreeNodeLoadTask implements Runnable {
    
    private FavoritesTree tree;
    private DefaultMutableTreeNode node;
    
    TreeNodeLoadTask(FavoritesTree tree, DefaultMutableTreeNode node){
     this.tree = tree;
     this.node = node;
    }

    @Override
    public final void run()
    {
        try { 
            tree.removePlaceholderChildren(node);
        } catch (Exception ex) {AppUtils.logError(ex);}
    }
}
