package app.form.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import app.form.FormElement;
import app.schema.SchemaDocument;
import app.schema.SchemaPath;

/**
 * Ez az elem egy JTree leszármazottja, amely a <code>SchemaPath</code> objektumokat
 * fába szervezve mutatja a felhasználó számára.
 */
public final class SelectionTree extends JTree implements TreeWillExpandListener {

  /**
   * Legyen egy vezérlõ, amelytõl kérje a fa-modellt.
   */
  private SchemaDocument             controller   = null;
  /**
   *  Legyen egy fa-csomópont, amely a kiválasztott elem.
   */
  private SchemaPath                 selectedItem = null;

  /**
   * Csak a fát építjük fel.
   */
  private SelectionTree(SchemaDocument newController, SchemaPath selection, boolean multiSelection) {
    // Both fields are set before rebuild, because rebuild reads controller and selectedItem.
    if (multiSelection) getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    controller = newController;
    selectedItem = selection;
    setCellRenderer(new SchemaTreeCellRenderer(this));
    addTreeWillExpandListener(this);
    rebuild();
  }

  /**
   * Ez kiegészíti a vezérlõvel.
   */
  public SelectionTree(SchemaDocument newController, SchemaPath selection,
      TreeModel model, boolean multiSelection) {
    super(model);
    // Single selection unless multiSelection is true, so getSelectedItems then returns at most one
    // item.
    getSelectionModel().setSelectionMode(multiSelection ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
    controller = newController;
    selectedItem = selection;
    setCellRenderer(new SchemaTreeCellRenderer(this));
    addTreeWillExpandListener(this);
    // rebuild runs last, after the controller, the anchor item, the renderer and the expansion
    // listener are all in place.
    rebuild();
  }

  @Override
  public final void treeWillCollapse(TreeExpansionEvent event) { }

  /**
   * Amikor egy csomópont ki akar bontódni, akkor kibontjuk a részfáját.
   */
  @Override
  public final void treeWillExpand(TreeExpansionEvent event) {
    TreePath path = event.getPath();
    // Children are created on demand just before Swing expands a node. A null path passes null
    // through.
    SchemaDocument.expandNode(path != null ? (DefaultMutableTreeNode) path.getLastPathComponent() : null);
  }

  /**
   * Álítsuk vissza a vezérlõt.
   */
  public final void setController(SchemaDocument newController, SchemaPath selectedItem) {
    controller = newController;
    // The anchor is replaced by the given item before the rebuild, and findPath matches after it.
    this.selectedItem = selectedItem;
    rebuild();
  }

  /**
   * Adja vissza a vezérlõt.
   */
  public final SchemaDocument getController() {
    return controller;
  }

  /**
   * Adja vissza a kiválasztott elemeket szövegként.
   */
  public final String getSelectedText() {
    List selected = null;
    if ((selected = getSelectedItems()) != null)
      return FormElement.joinAttributes(selected);
    return null;
  }

  /**
   * Adja vissza az összes kiválasztott elemet.
   */
  public final List getSelectedItems() {
    List paths = new ArrayList();
    try {
      // getSelectionPaths gives null when nothing is selected. The exception this causes is caught
      // and turned into null.
      TreePath selectedPaths[] = getSelectionPaths();
      for (int i = 0; i < selectedPaths.length; i++)
        paths.add((SchemaPath) ((DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent()).getUserObject());
    } catch (Exception e) {
      return null;
    }
    // Callers get null, never an empty list, both for no selection and for any node whose user
    // object is not a SchemaPath.
    return paths.size() > 0 ? paths : null;
  }

  /**
   * Ez a függvény újraépíti a fát.
   */
  private void rebuild() {
    SchemaDocument.fillTree(controller, this, selectedItem);
  }

  /**
   * Keresse meg a megadott elem útvonalát a fában.
   *
   * Ha null-t ad vissza, akkor nem sikerült.
   */
  public final TreePath findPath(SchemaPath item) {
    if (item == null)
      return null;
    Vector path = item.getPath();
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) getModel().getRoot();
    TreePath ret = new TreePath(node);
    // Path steps up to and including selectedItem are skipped. Without an anchor, every step is
    // matched.
    boolean afterChosenOne = selectedItem == null;
    for (Iterator item_i = path.iterator(); item_i.hasNext(); ) {
      SchemaPath subItem = (SchemaPath) item_i.next();
      // Bontsuk ki a csomópontot, hogy a gyerekei létezzenek.
      SchemaDocument.expandNode(node);
      if (afterChosenOne) {
        DefaultMutableTreeNode candidate = null;
        for (int i = 0; i < node.getChildCount(); i++) {
          try {
            // Children are matched by identity, not equals. A child whose user object is not a
            // SchemaPath is passed over.
            if (subItem == ((SchemaPath) (candidate = (DefaultMutableTreeNode) node.getChildAt(i)).getUserObject())) {
              node = candidate;
              ret = ret.pathByAddingChild(node);
              break;
            }
          } catch (Exception e) {
            candidate = null;
          }
        }
        // If no child matched, candidate is the last child tried or null, so it differs from node
        // and the lookup fails.
        if (node != candidate)
          return null;
      } else {
        afterChosenOne = subItem == selectedItem;
      }
    }
    // If selectedItem never occurs in the path, this is the root-only path.
    return ret;
  }
}
