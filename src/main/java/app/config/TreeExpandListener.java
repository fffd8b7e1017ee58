/*
 * Before a FavoritesTree node expands, selects the node's path if it is not selected yet, then
 * refreshes that node while a wait cursor is shown.
 */
package app.config;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;

import app.log.AppUtils;

public final class TreeExpandListener implements TreeWillExpandListener 
{  
    @Override
    public final void treeWillExpand(TreeExpansionEvent evt)
    {     
        FavoritesTree tree;
        DefaultMutableTreeNode node;

        tree = (FavoritesTree)evt.getSource();
        // Selecting first makes getLastSelectedPathComponent return the node being expanded.
        if(!evt.getPath().equals(tree.getSelectionPath())) tree.setSelectionPath(evt.getPath());
        
        node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        
        AppUtils.setWaitCursor(tree);
        // Errors are only logged, so the cursor is still reset and expansion goes on.
        try{tree.refreshOnEdt(node);}catch(Exception ex){AppUtils.logError(ex);}
        AppUtils.setDefaultCursor(tree);
    }
    
    @Override
    public final void treeWillCollapse(TreeExpansionEvent evt) { }
}
