/*
 * Renders FavoritesTree cells. A wrapped renderer builds the label, and then its text is replaced
 * by a title taken from the node's user object. The label is enabled only when the tree can expand
 * that node. A KodexTreeCellRenderer delegate is asked for cell contents and is installed on the
 * JTree if it is not already. Any other delegate must return a JLabel component.
 */
package app.config;

import hu.beltelix.hvgorac.kodex.KodexTreeCellContents;
import hu.beltelix.hvgorac.kodex.KodexTreeCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import app.log.AppUtils;

import app.search.WordList;

import base.Document2;
import base.DocumentNode;

final class TreeCellRendererWrapper implements UIResource, TreeCellRenderer
{
    private TreeCellRenderer delegate;
    private FavoritesTree tree;
    
    public TreeCellRendererWrapper(FavoritesTree tree, TreeCellRenderer delegate) {
      this.tree = tree;
      this.delegate = delegate;
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree jTree, Object value, boolean isSelected, boolean isExpanded, boolean isLeaf, int row, boolean hasFocus) 
    {
        DefaultMutableTreeNode node = null;
        // Fallback text, kept for user objects of types not handled below.
        String str = "...";
        
        KodexTreeCellContents cellContent = null;
        JLabel label = null;
        if(delegate instanceof KodexTreeCellRenderer){
            // The " " text given here is overwritten by setText further down.
            cellContent = ((KodexTreeCellRenderer)delegate).createCellContents(jTree, value, isSelected, isExpanded, isLeaf, " ");
            label = cellContent.getLabel();
            if(!((KodexTreeCellRenderer)delegate).isInstalledOn(jTree)) ((KodexTreeCellRenderer)delegate).install(jTree);
        }else label = (JLabel)delegate.getTreeCellRendererComponent(jTree, value, isSelected, isExpanded, isLeaf, row, hasFocus);
        
        // value must be a DefaultMutableTreeNode. A null user object matches no branch and throws
        // NullPointerException when its class is logged.
        if((node = (DefaultMutableTreeNode)value).getUserObject() instanceof TreeItemData){
            str = ((TreeItemData)node.getUserObject()).getTitle();
            
        }else if(node.getUserObject() instanceof Document2){
            str = ((Document2)node.getUserObject()).getLabel();
            
        }else if(node.getUserObject() instanceof WordList){
            str = ((WordList)node.getUserObject()).displayName();
            
        }else if(node.getUserObject() instanceof DocumentNode){
            str = ((DocumentNode)node.getUserObject()).toString();
        }else AppUtils.logInfo("Unhandled node type: "+node.getUserObject().getClass());
        
        // Enabled state comes from tree.canExpand, not from isLeaf.
        label.setEnabled(tree.canExpand(node));
        label.setText(str);
        // An empty title is shown as <<>> instead.
        if(str.length() == 0) label.setText("<<>>");
        // For a Kodex delegate, the composite component is returned; the label changed above came
        // from its cellContent.
        return (delegate instanceof KodexTreeCellRenderer) ? cellContent.getComponent() : label;
    }
}
