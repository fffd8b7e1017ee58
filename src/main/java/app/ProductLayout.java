/*
 * Arranges the product tiles in a grid and draws them. Each tile gets a 200-pixel cell starting 10
 * pixels in from the left, and the grid wraps to a new row of height 90 whenever the next cell
 * would pass the panel width. Clicks and hovers are mapped back to a tile through the bounds that
 * drawing stored on it. A tile only counts as present when its key pattern matches a child title
 * in the library tree; that result is cached in the tile's state until resetProducts clears it. A
 * click expands or collapses the matching tree path, selects it and scrolls to it.
 */
package app;

import app.ui2.MainFrame;

import enter.AppStart;
import app.config.FavoritesTree;
import app.config.TreeItemData;
import app.log.AppSettings;
import app.log.AppUtils;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class ProductLayout {

    private static final int MARGIN = 10;
    private static final int CELL_WIDTH = 200;
    private static final int ROW_HEIGHT = 90;
    /**
     * Shared default tiles, used directly until the session is ready.
     */
    private static final List PRODUCTS = new ProductList();
    /**
     * Per-session copy of PRODUCTS, made on first use once the session is ready and reused after
     * that.
     */
    private static List cachedProducts;

    private static List copyProducts(List list) {
        List result;
        {
            result = new ArrayList(list.size());
            try {
                // keeps the catch below legal; Product.clone() declares no exception
                if (false) {
                    throw (CloneNotSupportedException) null;
                }
                for (Iterator it = list.iterator(); it.hasNext();) {
                    Product p = (Product)it.next();
                    result.add(p.clone());
                }

            } catch (CloneNotSupportedException ex) {
                AppUtils.logError(ex);
            }
        }
        return result;
    }

    /**
     * States set on the shared list before the session is ready are not carried over, because the
     * copies start with a null state.
     */
    private static List currentProducts() {
        if (AppSettings.isSessionReady()) {
            if (cachedProducts == null) {
                return cachedProducts = copyProducts(PRODUCTS);
            } else {
                return cachedProducts;
            }
        } else {
            return PRODUCTS;
        }
    }

    private static int countRows(int panelWidth) {
        int rows = 1;
        int x = MARGIN;
        int count = currentProducts().size();
        for (int i = 0; i < count; i++) {
            if (x + CELL_WIDTH > panelWidth) {
                x = MARGIN;
                rows++;
            }
            x += CELL_WIDTH;
        }

        return rows;
    }

    /**
     * Example: with two tiles and width 450, the second cell ends at 10 + 200 + 200 = 410, which
     * fits, so there is one row and the height is 5 + 90 = 95. At width 300 it would end at 410 >
     * 300, so it wraps to a second row and the height is 185. An empty list still gives one row.
     */
    public static int computeHeight(int panelWidth) {
        int rows = 1;
        int x = MARGIN;
        int count = currentProducts().size();
        for (int i = 0; i < count; i++) {
            if (x + CELL_WIDTH > panelWidth) {
                x = MARGIN;
                rows++;
            }
            x += CELL_WIDTH;
        }

        return 5 + ROW_HEIGHT * rows;
    }

    public static boolean isWithinHeight(int y, int panelWidth) {
        return y <= computeHeight(panelWidth);
    }

    public static void drawProducts(Graphics2D g, int x0, int y0, int panelWidth, Point pointer) {
        // Clears the whole grid area first, so tiles that are now fewer or smaller leave nothing
        // behind.
        g.clearRect(x0, y0, panelWidth, computeHeight(panelWidth));
        int x = MARGIN;
        int y = 5;
        for (Iterator i$ = currentProducts().iterator(); i$.hasNext();) {
            Product product = (Product)i$.next();
            if (x + CELL_WIDTH > panelWidth) {
                x = MARGIN;
                y += ROW_HEIGHT;
            }
            // The stored location is relative to the grid rather than to x0/y0, and hit tests
            // later compare against it. A tile therefore has to be drawn before clicks can find
            // it.
            product.setLocation(x, y);
            // pointer is tested against those grid-relative bounds directly; a null pointer draws
            // every tile without hover.
            g.drawImage(product.getImage(pointer != null && product.getBounds().contains(pointer)), x0 + x, y0 + y, null);
            x += CELL_WIDTH;
        }

    }

    private static Product productAt(Point point, int x0, int y0, int panelWidth) {
        int height = computeHeight(panelWidth);
        Rectangle r = new Rectangle(x0, -y0, panelWidth, height);
        if (r.contains(point)) {
            Point p = new Point(point);
            p.translate(-x0, y0);
            for (Iterator i$ = currentProducts().iterator(); i$.hasNext();) {
                Product product = (Product)i$.next();
                if (product.getBounds().contains(p)) {
                    return product;
                }
            }

        }
        return null;
    }

    private static boolean applyState(Product product, boolean state) {
        product.setState(Boolean.valueOf(state));
        return state;
    }

    /**
     * Shifts the point into the grid coordinates stored by drawProducts and takes the first tile
     * whose bounds contain it.
     */
    private static Product selectProductAt(Point point, int x0, int y0, int panelWidth, boolean forceRefresh) {
        Product product = null;
        int height = computeHeight(panelWidth);
        Rectangle r = new Rectangle(x0, -y0, panelWidth, height);
        if (r.contains(point)) {
            Point p = new Point(point);
            p.translate(-x0, y0);
            for (Iterator i$ = currentProducts().iterator(); i$.hasNext();) {
                Product candidate = (Product)i$.next();
                if (!candidate.getBounds().contains(p)) {
                    continue;
                }
                product = candidate;
                break;
            }

        }
        // A tile under the point still yields null when its tree entry does not exist.
        return updateProduct(product, forceRefresh) ? product : null;
    }

    /**
     * Returns whether the product's tree entry exists; a null product gives false.
     */
    static boolean updateProduct(Product product, boolean forceRefresh) {
        if (product == null) {
            return false;
        }
        // The tree is searched only when no result is cached or a refresh is forced; otherwise the
        // cached Boolean decides.
        if (product.getState() == null || forceRefresh) {
            boolean nodeExists = hasPath(product.getKey());
            applyState(product, nodeExists);
            if (!nodeExists) {
                return false;
            }
        } else if (!product.getState().booleanValue()) {
            return false;
        }
        return true;
    }

    public static void handleClick(MouseEvent me, int x0, int y0, int panelWidth) {
        Product product = selectProductAt(new Point(me.getX(), me.getY()), x0, y0, panelWidth, true);
        if (product != null) {
            // The tile named "1" opens the welcome frame instead of navigating the tree.
            if ("1".equals(product.getName())) {
                MainFrame.openWelcomeFrame();
            } else {
                String[] path = product.resolveKeys();
                FavoritesTree srcTree = AppStart.getMode().getLibraryTree();
                // The path is looked up again on each click, so a tree that changed since drawing
                // is handled; a null result leaves the tree alone.
                TreePath tp = findPath(srcTree.getModel(), path);
                if (tp != null) {
                    if (srcTree.isCollapsed(tp)) {
                        srcTree.expandPath(tp);
                    } else {
                        srcTree.collapsePath(tp);
                    }
                    DefaultMutableTreeNode dmtn = tp.getLastPathComponent() instanceof DefaultMutableTreeNode ? (DefaultMutableTreeNode)tp.getLastPathComponent() : null;
                    // The tree frame is shown only when the target node is one the library tree
                    // treats as a product node.
                    if (dmtn != null && AppStart.getMode().getLibraryTree().isProductNode(dmtn)) {
                        AppStart.getMode().getMainWindow().showTreeFrame();
                    }
                    srcTree.setSelectionPath(tp);
                    srcTree.scrollToPath(tp);
                }
            }
        }
    }

    public static boolean hitTest(MouseEvent me, int x0, int y0, int panelWidth, boolean forceRefresh) {
        boolean result = false;
        // Passes false so that hover checks use the cached state and do not search the tree.
        Product product = selectProductAt(new Point(me.getX(), me.getY()), x0, y0, panelWidth, false);
        if (product != null) {
            result = true;
        }
        return result;
    }

    private static void toggleNode(JTree tree, TreePath tp) {
        if (tree.isCollapsed(tp)) {
            tree.expandPath(tp);
        } else {
            tree.collapsePath(tp);
        }
        DefaultMutableTreeNode dmtn = tp.getLastPathComponent() instanceof DefaultMutableTreeNode ? (DefaultMutableTreeNode)tp.getLastPathComponent() : null;
        if (dmtn != null && AppStart.getMode().getLibraryTree().isProductNode(dmtn)) {
            AppStart.getMode().getMainWindow().showTreeFrame();
        }
        tree.setSelectionPath(tp);
        ((FavoritesTree)tree).scrollToPath(tp);
    }

    /**
     * Returns o when it is a DefaultMutableTreeNode whose TreeItemData title matches key as a
     * regular expression over the whole title. It returns null when the title does not match or
     * when the node holds other user data. Nodes of other classes are reported and give null. An
     * invalid pattern throws PatternSyntaxException, which is not caught here.
     */
    private static TreeNode findNode(Object o, String key) {
        TreeNode node = null;
        try {
            DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)o;
            TreeItemData v = dmtn.getUserObject() instanceof TreeItemData ? (TreeItemData)dmtn.getUserObject() : null;
            if (v != null && Pattern.matches(key, v.getTitle())) {
                node = dmtn;
            }
        }
        catch (ClassCastException cce) {
            cce.printStackTrace();
        }
        return node;
    }

    /**
     * Searches only the direct children of o and returns the first child that findNode accepts.
     * Objects that are not TreeNode instances give null.
     */
    private static TreeNode searchNode(TreeModel model, Object o, String key) {
        TreeNode node = null;
        if (o instanceof TreeNode) {
            try {
                if (o != model.getRoot()) {
                    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)o;
                    // Every node except the root is passed to the library tree's refreshOnEdt
                    // before its children are read; a failure there is printed and the search goes
                    // on.
                    AppStart.getMode().getLibraryTree().refreshOnEdt(dmtn);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            int childCount = model.getChildCount(o);
            for (int i = 0; i < childCount; i++) {
                Object child = model.getChild(o, i);
                if ((node = findNode(child, key)) != null) {
                    break;
                }
            }

        }
        return node;
    }

    /**
     * Matches keys level by level: keys[i] is sought among the children of the node found for
     * keys[i-1]. The resulting TreePath starts at the root and has keys.length + 1 elements. An
     * empty keys array gives a path holding just the root.
     */
    public static TreePath findPath(TreeModel model, String[] keys) {
        Object nodes[] = new Object[keys.length + 1];
        nodes[0] = model.getRoot();
        for (int i = 0; i < keys.length; i++) {
            nodes[i + 1] = searchNode(model, nodes[i], keys[i]);
            if (nodes[i + 1] == null) {
                // Any level without a match makes the whole lookup fail.
                return null;
            }
        }

        return new TreePath(nodes);
    }

    private static void selectPath(String[] path) {
        FavoritesTree srcTree = AppStart.getMode().getLibraryTree();
        TreePath tp = findPath(srcTree.getModel(), path);
        if (tp != null) {
            toggleNode(srcTree, tp);
        }
    }

    private static void refreshNode(DefaultMutableTreeNode dmtn) {
        AppStart.getMode().getLibraryTree().refreshOnEdt(dmtn);
    }

    public static boolean hasPath(String path) {
        TreeModel model = AppStart.getMode().getLibraryTree().getModel();
        return matchesPath(path, model);
    }

    static boolean matchesPath(String path, TreeModel model) {
        Object root;
        // Only the root's direct children are searched, and an empty path always counts as a
        // match.
        return searchNode(model, root = model.getRoot(), path) == null && path.length() != 0 ? false : true;
    }

    /**
     * Clearing the states makes the next updateProduct call search the tree again for every tile.
     */
    public static void resetProducts() {
        for (Iterator i$ = currentProducts().iterator(); i$.hasNext();) {
            Product product = (Product)i$.next();
            product.setState(null);
        }

    }

    /**
     * Reloads all three images of every current tile.
     */
    public static void refreshProducts() {
        for (Iterator i$ = currentProducts().iterator(); i$.hasNext();) {
            Product product = (Product)i$.next();
            product.loadImages();
        }

    }

}
