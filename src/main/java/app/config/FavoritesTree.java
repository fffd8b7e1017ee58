package app.config;

import codec.DateFormatter;

import enter.AppStart;

import app.loader.DocumentLoadThread;
import app.loader.FuzzyDateRange;

import app.ui.DocumentFrame;

import app.ui2.DocumentTreeWindow;
import app.ui2.MainFrame;

import app.search.SearchQuery;
import app.search.WordList;

import app.data.FilterState;

import app.log.AppSettings;
import app.log.AppUtils;
import app.log.SizedNamedEntry;

import app.resources.AppState;
import app.resources.UiResources;

import app.offline.DocumentUpdater;

import app.access.ProductRegistry;

import jComponents.ProgressNotifier;

import base.Document2;
import base.DocumentNode;
import base.PageNavigator;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class FavoritesTree extends JTree {
    private static DefaultMutableTreeNode rootNode;
    private static DefaultTreeModel rootModel;
    private static ImageIcon logoIcon;
    DefaultMutableTreeNode bisnodeNode = new DefaultMutableTreeNode(new TreeItemData("Bisnode Cégkódex",
                                                                                     (byte) 'y'));
    DefaultMutableTreeNode euTerminologyNode = new DefaultMutableTreeNode(new TreeItemData("EU Terminológia",
                                                                                           (byte) 'x'));
    DefaultMutableTreeNode favoritesNode = new DefaultMutableTreeNode(new TreeItemData("Kedvencek",
                                                                                       (byte) 'u'));
    DefaultMutableTreeNode historyNode = new DefaultMutableTreeNode(new TreeItemData("Előzmények",
                                                                                     (byte) 't'));
    DefaultMutableTreeNode searchResultsNode = new DefaultMutableTreeNode(new TreeItemData("Keresési találatok",
                                                                                           (byte) 'w'));
    private DefaultMutableTreeNode topNode;
    private DefaultMutableTreeNode newsNode;
    private DefaultMutableTreeNode infoNode;
    private boolean searchDirty;
    private boolean favoritesDirty;
    private Integer recentLimit;
    private Object lock;
    private static char flagOne;
    private static char flagTwo;
    private static char flagFour;
    
    static {
        FavoritesTree.logoIcon = null;
        FavoritesTree.rootNode = new DefaultMutableTreeNode(new TreeItemData("Minta Kiadó Jogtár", (byte) 's'));
        FavoritesTree.rootModel = new DefaultTreeModel(FavoritesTree.rootNode);
        FavoritesTree.flagOne = '\u0001';
        FavoritesTree.flagTwo = '\u0002';
        FavoritesTree.flagFour = '\u0004';
    }
    
    public FavoritesTree() {
        super(FavoritesTree.rootModel);
        this.topNode = null;
        this.newsNode = null;
        this.infoNode = null;
        this.searchDirty = false;
        this.favoritesDirty = false;
        this.recentLimit = 20;
        this.lock = new Object();
        this.setToggleClickCount(100);
        this.setOpaque(false);
        this.setEditable(true);
        this.addTreeWillExpandListener(new TreeExpandListener());
        this.treeModel = (DefaultTreeModel)this.getModel();
    }
    
    @Override
    public final void updateUI() {
        FavoritesTree.logoIcon = UiResources.loadImageIcon("hvgorac-logo.png");
        this.setCellRenderer(null);
        super.updateUI();
        if (this.getCellRenderer() == null) {
            this.setCellRenderer(new TreeCellRendererWrapper(this, new DefaultTreeCellRenderer()));
        }
        else if (!(this.getCellRenderer() instanceof TreeCellRendererWrapper)) {
            this.setCellRenderer(new TreeCellRendererWrapper(this, this.getCellRenderer()));
        }
    }
    
    public static DefaultMutableTreeNode getRootNode() {
        return FavoritesTree.rootNode;
    }
    
    public final void clearTree() {
        ((DefaultMutableTreeNode)((DefaultTreeModel)this.getModel()).getRoot()).removeAllChildren();
        ((DefaultTreeModel)this.getModel()).nodeStructureChanged((DefaultMutableTreeNode)((DefaultTreeModel)this.getModel()).getRoot());
    }
    
    public final void reloadTree() {
        // The tree is loaded from the stored lists, so changes made since the start are saved first.
        if (this.favoritesNode.getParent() != null) {
            this.saveFavorites();
        }
        for (final Integer id : (List<Integer>)this.getFavoriteIds()) {
            AppStart.getMode().getDatabase().releaseRefs(new int[] { id });
        }
        this.clearTree();
        this.favoritesNode.removeAllChildren();
        this.historyNode.removeAllChildren();
        this.searchResultsNode.removeAllChildren();
        this.buildTree();
    }
    
    public final void saveFavorites() {
        FavoritesTree tree = this;
        if (tree.favoritesDirty) {
            final Vector vector = new Vector();
            final Enumeration enumeration = tree.favoritesNode.breadthFirstEnumeration();
            while (enumeration.hasMoreElements()) {
                final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)enumeration.nextElement();
                final Object userObject;
                if ((userObject = defaultMutableTreeNode.getUserObject()) instanceof TreeItemData) {
                    final FilterState filterState = new FilterState();
                    filterState.setDepth(defaultMutableTreeNode.getLevel());
                    filterState.setTitle(((TreeItemData)userObject).title);
                    final Vector<Integer> vector2 = new Vector<Integer>();
                    for (int i = 0; i < defaultMutableTreeNode.getChildCount(); ++i) {
                        final Object userObject2;
                        if ((userObject2 = ((DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i)).getUserObject()) instanceof Document2) {
                            vector2.add(((Document2)userObject2).getNumber());
                        }
                    }
                    filterState.setIds(new Integer[vector2.size()]);
                    vector2.toArray(filterState.getIds());
                    vector.add(filterState);
                }
            }
            AppStart.getMode().getSettings().saveFavorites(vector);
        }
        this.saveHistory();
        this.saveSearchResults();
    }
    
    public final void buildTree() {
        final DefaultTreeModel defaultTreeModel;
        final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)(defaultTreeModel = (DefaultTreeModel)this.getModel()).getRoot();
        final Map<Integer, String> idMap = toIdMap(AppStart.getMode().getAccessControl().getProductList());
        final boolean hasEuTerminology = idMap.remove(4) != null;
        final boolean hasBisnode = idMap.remove(188) != null;
        this.topNode = createNodeFromMap(idMap, 0);
        this.newsNode = createNodeFromMap(idMap, 43);
        this.infoNode = createNodeFromMap(idMap, 29);
        for (final Map.Entry<Integer, String> entry : idMap.entrySet()) {
            insertSorted(createItemNode(entry.getKey(), entry.getValue()), defaultMutableTreeNode);
        }
        if (hasEuTerminology) {
            defaultTreeModel.insertNodeInto(this.euTerminologyNode, defaultMutableTreeNode, defaultMutableTreeNode.getChildCount());
        }
        if (hasBisnode) {
            defaultTreeModel.insertNodeInto(this.bisnodeNode, defaultMutableTreeNode, defaultMutableTreeNode.getChildCount());
        }
        defaultTreeModel.insertNodeInto(this.favoritesNode, defaultMutableTreeNode, defaultMutableTreeNode.getChildCount());
        defaultTreeModel.insertNodeInto(this.historyNode, defaultMutableTreeNode, defaultMutableTreeNode.getChildCount());
        defaultTreeModel.insertNodeInto(this.searchResultsNode, defaultMutableTreeNode, defaultMutableTreeNode.getChildCount());
        if (this.infoNode != null) {
            defaultTreeModel.insertNodeInto(this.infoNode, defaultMutableTreeNode, 0);
        }
        if (this.newsNode != null) {
            defaultTreeModel.insertNodeInto(this.newsNode, defaultMutableTreeNode, 0);
        }
        if (this.topNode != null) {
            defaultTreeModel.insertNodeInto(this.topNode, defaultMutableTreeNode, 0);
        }
        this.loadFavorites();
        this.loadSearchResults();
        this.loadRecentDocuments();
        this.expandPath(new TreePath(defaultMutableTreeNode));
    }
    
    private DefaultMutableTreeNode createNodeFromMap(final Map map, final int id) {
        final String title;
        if ((title = (String)map.remove(id)) != null) {
            return createItemNode(id, title);
        }
        return null;
    }
    
    private DefaultMutableTreeNode createItemNode(final int id, final String title) {
        final TreeItemData treeItemData;
        (treeItemData = new TreeItemData(title, (byte)'v')).subtitle = String.valueOf(id);
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(treeItemData);
        ((DefaultTreeModel)this.getModel()).insertNodeInto(createLoadingNode(-1L), defaultMutableTreeNode, defaultMutableTreeNode.getChildCount());
        return defaultMutableTreeNode;
    }
    
    private static Map toIdMap(final List list) {
        final Map<Object, Object> hashMap = new LinkedHashMap<Object, Object>();
        for (final SizedNamedEntry sizedNamedEntry : (List<SizedNamedEntry>)list) {
            hashMap.put(sizedNamedEntry.getKey(), sizedNamedEntry.getName());
        }
        return hashMap;
    }
    
    public final void loadChildren(final DefaultMutableTreeNode defaultMutableTreeNode) {
        final Hashtable<Integer, DefaultMutableTreeNode> hashtable;
        (hashtable = new Hashtable<Integer, DefaultMutableTreeNode>()).put(0, defaultMutableTreeNode);
        final DefaultTreeModel defaultTreeModel = (DefaultTreeModel)this.getModel();
        final int itemId = getItemId(defaultMutableTreeNode);
        for (final TreeItemData treeItemData : (Vector<TreeItemData>)AppStart.getMode().getDatabase().getVectorById2(itemId)) {
            if (treeItemData.rank != -1) {
                final DefaultMutableTreeNode defaultMutableTreeNode2 = hashtable.get(new Integer(treeItemData.rank));
                final DefaultMutableTreeNode defaultMutableTreeNode3 = new DefaultMutableTreeNode(treeItemData);
                defaultTreeModel.insertNodeInto(defaultMutableTreeNode3, defaultMutableTreeNode2, defaultMutableTreeNode2.getChildCount());
                hashtable.put(treeItemData.level, defaultMutableTreeNode3);
                if (treeItemData.count == 0) {
                    continue;
                }
                defaultTreeModel.insertNodeInto(createLoadingNode(treeItemData.count), defaultMutableTreeNode3, defaultMutableTreeNode3.getChildCount());
            }
        }
    }
    
    private void refreshNode(final DefaultMutableTreeNode defaultMutableTreeNode) {
        defaultMutableTreeNode.removeAllChildren();
        ((DefaultTreeModel)this.getModel()).insertNodeInto(createLoadingNode(((TreeItemData)defaultMutableTreeNode.getUserObject()).count), defaultMutableTreeNode, defaultMutableTreeNode.getChildCount());
        AppStart.getMode().getDatabase().loadTable(getItemId(defaultMutableTreeNode));
        AppStart.getMode().getDatabase().loadIds(getItemId(defaultMutableTreeNode));
        AppStart.getMode().getAccessControl();
        ProductRegistry.loadProductFile(getItemId(defaultMutableTreeNode));
        this.refreshOnEdt(defaultMutableTreeNode);
        ((DefaultTreeModel)this.getModel()).nodeStructureChanged(defaultMutableTreeNode);
    }
    
    public final void refreshOnEdt(final DefaultMutableTreeNode defaultMutableTreeNode) {
        final Runnable runnable = new TreeNodeLoadTask(this, defaultMutableTreeNode);
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        }
        catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }
    
    void removePlaceholderChildren(final DefaultMutableTreeNode defaultMutableTreeNode) {
        if (!SwingUtilities.isEventDispatchThread()) {
            AppUtils.logDebugError(new Exception("Non swing-compatible use (Mantis: 0000666)"));
        }
        if (defaultMutableTreeNode == this.euTerminologyNode || defaultMutableTreeNode == this.favoritesNode || defaultMutableTreeNode == this.historyNode || defaultMutableTreeNode == this.searchResultsNode || defaultMutableTreeNode == this.bisnodeNode) {
            return;
        }
        final int childCount = defaultMutableTreeNode.getChildCount();
        if (defaultMutableTreeNode.getLevel() == 1 && childCount == 1) {
            final DefaultMutableTreeNode defaultMutableTreeNode2;
            if ((defaultMutableTreeNode2 = (DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(0)).getUserObject() instanceof TreeItemData && ((TreeItemData)defaultMutableTreeNode2.getUserObject()).type == 'r') {
                this.loadChildren(defaultMutableTreeNode);
                ((DefaultTreeModel)this.getModel()).removeNodeFromParent(defaultMutableTreeNode2);
                return;
            }
        }
        if (defaultMutableTreeNode.getUserObject() instanceof Document2 || defaultMutableTreeNode.getUserObject() instanceof DocumentNode) {
            return;
        }
        final TreeItemData treeItemData = (TreeItemData)defaultMutableTreeNode.getUserObject();
        for (int i = 0; i < childCount; ++i) {
            if (((DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i)).getUserObject() instanceof TreeItemData) {
                final DefaultMutableTreeNode defaultMutableTreeNode3;
                final TreeItemData treeItemData2;
                if ((treeItemData2 = (TreeItemData)(defaultMutableTreeNode3 = (DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i)).getUserObject()).type == 'r') {
                    try {
                        this.loadDocuments(defaultMutableTreeNode, treeItemData.level);
                        ((DefaultTreeModel)this.getModel()).removeNodeFromParent(defaultMutableTreeNode3);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
    
    private void loadDocuments(final DefaultMutableTreeNode defaultMutableTreeNode, final long n) throws IOException {
        final Integer n2 = getItemId(defaultMutableTreeNode);
        final Vector list;
        if ((list = AppStart.getMode().getDatabase().listRange((int)n2, (int)n)) == null) {
            // The contents changed at the source: rebuild the whole branch and restore the expanded paths
            final DefaultMutableTreeNode defaultMutableTreeNode2 = (DefaultMutableTreeNode)defaultMutableTreeNode.getPath()[1];
            final List paths;
            (paths = collectLeafPaths(defaultMutableTreeNode2, new LinkedList())).add(new TreePath(defaultMutableTreeNode.getPath()));
            AppStart.getMode().getMainWindow();
            final Map windowPaths;
            final Iterator iterator = (windowPaths = MainFrame.getDesktop().getFramesForNode(defaultMutableTreeNode2)).keySet().iterator();
            while (iterator.hasNext()) {
                ((DocumentTreeWindow)iterator.next()).reloadPage();
            }
            final DefaultMutableTreeNode defaultMutableTreeNode3 = defaultMutableTreeNode2;
            defaultMutableTreeNode3.removeAllChildren();
            ((DefaultTreeModel)this.getModel()).insertNodeInto(createLoadingNode(((TreeItemData)defaultMutableTreeNode3.getUserObject()).count), defaultMutableTreeNode3, defaultMutableTreeNode3.getChildCount());
            AppStart.getMode().getDatabase().loadTable(getItemId(defaultMutableTreeNode3));
            AppStart.getMode().getDatabase().loadIds(getItemId(defaultMutableTreeNode3));
            AppStart.getMode().getAccessControl();
            ProductRegistry.loadProductFile(getItemId(defaultMutableTreeNode3));
            this.refreshOnEdt(defaultMutableTreeNode3);
            ((DefaultTreeModel)this.getModel()).nodeStructureChanged(defaultMutableTreeNode3);
            boolean b2 = true;
            for (final TreePath treePath : (List<TreePath>)paths) {
                if (b2) {
                    b2 = this.expandToPath(treePath);
                }
            }
            if (!b2) {
                AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(), "<html><b>A szolgáltatónál frissült a tartalomjegyzék, a faelemeket frissítettem.</b></html>");
            }
            for (final DocumentTreeWindow window : (Set<DocumentTreeWindow>)windowPaths.keySet()) {
                window.selectPath((TreeNode[])windowPaths.get(window));
            }
        }
        else {
            for (final Document2 document2 : (Vector<Document2>)list) {
                final DefaultMutableTreeNode defaultMutableTreeNode4 = new DefaultMutableTreeNode(document2);
                ((DefaultTreeModel)this.treeModel).insertNodeInto(defaultMutableTreeNode4, defaultMutableTreeNode, defaultMutableTreeNode.getChildCount());
                document2.setTreeNode(defaultMutableTreeNode4);
            }
        }
    }
    
    private List collectLeafPaths(final DefaultMutableTreeNode defaultMutableTreeNode, final List list) {
        boolean b = false;
        final Enumeration children = defaultMutableTreeNode.children();
        while (children.hasMoreElements()) {
            final DefaultMutableTreeNode defaultMutableTreeNode2;
            if (this.isExpanded(new TreePath((defaultMutableTreeNode2 = (DefaultMutableTreeNode)children.nextElement()).getPath()))) {
                this.collectLeafPaths(defaultMutableTreeNode2, list);
                b = true;
            }
        }
        if (!b) {
            list.add(new TreePath(defaultMutableTreeNode.getPath()));
        }
        return list;
    }
    
    private boolean expandToPath(final TreePath treePath) {
        boolean b = true;
        DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)treePath.getPath()[1];
        int n = 2;
        while (b && n < treePath.getPath().length) {
            final Enumeration children = defaultMutableTreeNode.children();
            b = false;
            while (children.hasMoreElements()) {
                final DefaultMutableTreeNode defaultMutableTreeNode2;
                if (((DefaultMutableTreeNode)treePath.getPath()[n]).getUserObject().equals((defaultMutableTreeNode2 = (DefaultMutableTreeNode)children.nextElement()).getUserObject())) {
                    b = true;
                    if ((defaultMutableTreeNode = defaultMutableTreeNode2).getUserObject() instanceof Document2) {
                        this.openNode(defaultMutableTreeNode, null);
                        break;
                    }
                    if (defaultMutableTreeNode.getUserObject() instanceof TreeItemData) {
                        this.refreshOnEdt(defaultMutableTreeNode);
                        break;
                    }
                    break;
                }
            }
            ++n;
        }
        final boolean b2 = treePath.getPath().length == defaultMutableTreeNode.getPath().length;
        final TreePath treePath2;
        if (!this.isExpanded(treePath2 = new TreePath(defaultMutableTreeNode.getPath()))) {
            this.expandPath(treePath2);
        }
        return b2;
    }
    
    private DefaultMutableTreeNode findNodeForPath(final TreePath treePath) {
        boolean b = true;
        DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)treePath.getPath()[1];
        int n = 2;
        while (b && n < treePath.getPath().length) {
            final Enumeration children = defaultMutableTreeNode.children();
            b = false;
            while (children.hasMoreElements()) {
                final DefaultMutableTreeNode defaultMutableTreeNode2;
                if (((DefaultMutableTreeNode)treePath.getPath()[n]).getUserObject().equals((defaultMutableTreeNode2 = (DefaultMutableTreeNode)children.nextElement()).getUserObject())) {
                    b = true;
                    if ((defaultMutableTreeNode = defaultMutableTreeNode2).getUserObject() instanceof Document2) {
                        this.openNode(defaultMutableTreeNode, null);
                        break;
                    }
                    if (defaultMutableTreeNode.getUserObject() instanceof TreeItemData) {
                        this.refreshOnEdt(defaultMutableTreeNode);
                        break;
                    }
                    break;
                }
            }
            ++n;
        }
        return defaultMutableTreeNode;
    }
    
    private static DefaultMutableTreeNode createLoadingNode(final long count) {
        final TreeItemData treeItemData;
        (treeItemData = new TreeItemData("Betöltés...", (byte)'r')).count = (int)count;
        return new DefaultMutableTreeNode(treeItemData);
    }
    
    private static int getItemId(final DefaultMutableTreeNode defaultMutableTreeNode) {
        if (defaultMutableTreeNode.getLevel() <= 0) {
            return -1;
        }
        if (((DefaultMutableTreeNode)defaultMutableTreeNode.getPath()[1]).getUserObject() instanceof Document2) {
            return Integer.valueOf(((Document2)((DefaultMutableTreeNode)defaultMutableTreeNode.getPath()[1]).getUserObject()).getDisplaySubtitle());
        }
        return Integer.valueOf(((TreeItemData)((DefaultMutableTreeNode)defaultMutableTreeNode.getPath()[1]).getUserObject()).subtitle);
    }
    
    public final Document2 getDocumentOf(final DefaultMutableTreeNode defaultMutableTreeNode) {
        DefaultMutableTreeNode defaultMutableTreeNode2;
        if ((defaultMutableTreeNode2 = findDocumentAncestor(defaultMutableTreeNode)) == null) {
            return null;
        }
        return (Document2)defaultMutableTreeNode2.getUserObject();
    }
    
    public final DefaultMutableTreeNode getSelectedNode() {
        return (DefaultMutableTreeNode)this.getLastSelectedPathComponent();
    }
    
    public final DefaultMutableTreeNode getNodeAt(final int x, final int y) {
        final TreePath pathForLocation;
        if ((pathForLocation = this.getPathForLocation(x, y)) == null) {
            return null;
        }
        return (DefaultMutableTreeNode)pathForLocation.getLastPathComponent();
    }
    
    /** A product's own node: the nodes createItemNode makes, with type 'v'. */
    public final boolean isProductNode(final DefaultMutableTreeNode defaultMutableTreeNode) {
        return defaultMutableTreeNode.getUserObject() instanceof TreeItemData && ((TreeItemData)defaultMutableTreeNode.getUserObject()).type == 'v';
    }
    
    public static byte getNodeType(final DefaultMutableTreeNode defaultMutableTreeNode) {
        if (defaultMutableTreeNode.getLevel() <= 0) {
            return -1;
        }
        final DefaultMutableTreeNode defaultMutableTreeNode2;
        if ((defaultMutableTreeNode2 = (DefaultMutableTreeNode)defaultMutableTreeNode.getPath()[1]).getUserObject() instanceof TreeItemData) {
            return ((TreeItemData)defaultMutableTreeNode2.getUserObject()).type;
        }
        return -1;
    }
    
    private void insertChild(final DefaultMutableTreeNode defaultMutableTreeNode, final DefaultMutableTreeNode defaultMutableTreeNode2, final int n) {
        ((DefaultTreeModel)this.treeModel).insertNodeInto(defaultMutableTreeNode, defaultMutableTreeNode2, n);
    }
    
    private void removeNode(final DefaultMutableTreeNode defaultMutableTreeNode) {
        ((DefaultTreeModel)this.treeModel).removeNodeFromParent(defaultMutableTreeNode);
    }
    
    public final DefaultMutableTreeNode findFavoriteByName(final String name) {
        return this.findNode(this.favoritesNode, name, -1);
    }
    
    public final DefaultMutableTreeNode findFavoriteById(final int docId) {
        return this.findNode(this.favoritesNode, null, docId);
    }
    
    private DefaultMutableTreeNode findNode(final DefaultMutableTreeNode defaultMutableTreeNode, final String name, final int docId) {
        for (int i = 0; i < defaultMutableTreeNode.getChildCount(); ++i) {
            final DefaultMutableTreeNode defaultMutableTreeNode2 = (DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i);
            if ((!AppUtils.isEmptyString(name) && defaultMutableTreeNode2.toString().equals(name)) || (defaultMutableTreeNode2.getUserObject() instanceof Document2 && ((Document2)defaultMutableTreeNode2.getUserObject()).getNumber() == docId)) {
                return defaultMutableTreeNode2;
            }
            final DefaultMutableTreeNode defaultMutableTreeNode3;
            if (defaultMutableTreeNode2.getAllowsChildren() && (defaultMutableTreeNode3 = this.findNode(defaultMutableTreeNode2, name, docId)) != null) {
                return defaultMutableTreeNode3;
            }
        }
        return null;
    }
    
    public final boolean hasSearchResult(final String name) {
        for (int i = 0; i < this.searchResultsNode.getChildCount(); ++i) {
            if (this.searchResultsNode.getChildAt(i).toString().equals(name)) {
                return true;
            }
        }
        return false;
    }
    
    private void addSearchItem(final SearchQuery searchQuery) {
        insertSorted(new DefaultMutableTreeNode(searchQuery), this.searchResultsNode);
        this.searchDirty = true;
    }
    
    public final void addSearchResult(final WordList list) {
        insertSorted(new DefaultMutableTreeNode(list), this.searchResultsNode);
        this.searchDirty = true;
    }
    
    public final void addFavoriteFolder(final String title, final DefaultMutableTreeNode defaultMutableTreeNode) {
        final TreeItemData treeItemData = new TreeItemData(title, (byte)'u');
        for (int i = 0; i < defaultMutableTreeNode.getChildCount(); ++i) {
            if (((DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i)).getUserObject().equals(treeItemData)) {
                AppUtils.showError(null, "Ez a könyvtár már szerepel a kedvencek kiválasztott ágában.");
                return;
            }
        }
        insertSorted(new DefaultMutableTreeNode(treeItemData), defaultMutableTreeNode);
        this.favoritesDirty = true;
    }
    
    private void renameSelectedFolder(final String title) {
        final FavoritesTree tree;
        (tree = this).renameFolder((DefaultMutableTreeNode)tree.getLastSelectedPathComponent(), title);
    }
    
    public final void renameFolder(final DefaultMutableTreeNode defaultMutableTreeNode, final String title) {
        for (int i = 0; i < defaultMutableTreeNode.getParent().getChildCount(); ++i) {
            if (((DefaultMutableTreeNode)defaultMutableTreeNode.getParent().getChildAt(i)).getUserObject() instanceof TreeItemData && title.equals(((DefaultMutableTreeNode)defaultMutableTreeNode.getParent().getChildAt(i)).getUserObject().toString())) {
                AppUtils.showError(null, "A megadott névvel már létezik könyvtár a kedvencek kiválasztott ágában.");
                return;
            }
        }
        ((TreeItemData)defaultMutableTreeNode.getUserObject()).title = title;
        this.favoritesDirty = true;
    }
    
    public final void addFavoriteDocument(final Document2 document2, final DefaultMutableTreeNode defaultMutableTreeNode) {
        for (int i = 0; i < defaultMutableTreeNode.getChildCount(); ++i) {
            if (((DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i)).getUserObject() instanceof Document2 && ((DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i)).getUserObject().equals(document2)) {
                AppUtils.showError(null, "Ez a dokumentum már szerepel a kedvencek kiválasztott ágában.");
                return;
            }
        }
        AppStart.getMode().getDatabase().addRefs(new int[] { document2.getNumber() });
        DocumentUpdater.updateIds(new int[] { document2.getNumber() });
        insertSorted(new DefaultMutableTreeNode(document2), defaultMutableTreeNode);
        this.favoritesDirty = true;
    }
    
    public final Vector getFavoriteNodes() {
        final Vector<DefaultMutableTreeNode> vector = new Vector<DefaultMutableTreeNode>();
        final Enumeration enumeration = this.favoritesNode.breadthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            final DefaultMutableTreeNode defaultMutableTreeNode;
            if ((defaultMutableTreeNode = (DefaultMutableTreeNode)enumeration.nextElement()).getUserObject() instanceof TreeItemData) {
                vector.add(defaultMutableTreeNode);
            }
        }
        return vector;
    }
    
    public final void removeDocument(final int docId) {
        removeDocumentFrom(this.favoritesNode, docId);
    }
    
    private void removeDocumentFrom(final DefaultMutableTreeNode defaultMutableTreeNode, final int docId) {
        final DefaultMutableTreeNode defaultMutableTreeNode2;
        if ((defaultMutableTreeNode2 = (DefaultMutableTreeNode)defaultMutableTreeNode.getPath()[1]).getUserObject() instanceof TreeItemData) {
            final byte type = ((TreeItemData)defaultMutableTreeNode2.getUserObject()).type;
            for (int i = 0; i < defaultMutableTreeNode.getChildCount(); ++i) {
                final DefaultMutableTreeNode defaultMutableTreeNode3;
                final Object userObject;
                if ((userObject = (defaultMutableTreeNode3 = (DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i)).getUserObject()) instanceof Document2) {
                    if (docId == ((Document2)userObject).getNumber()) {
                        this.removeNodeOfType(type, defaultMutableTreeNode3);
                        --i;
                    }
                }
                else {
                    if (!defaultMutableTreeNode3.getAllowsChildren()) {
                        continue;
                    }
                    this.removeDocumentFrom(defaultMutableTreeNode3, docId);
                }
            }
        }
    }
    
    private int removeSelectedNodeOfType(final byte type) {
        final FavoritesTree tree;
        return (tree = this).removeNodeOfType(type, (DefaultMutableTreeNode)tree.getLastSelectedPathComponent());
    }
    
    public final int removeNodeOfType(final byte type, final DefaultMutableTreeNode defaultMutableTreeNode) {
        final DefaultMutableTreeNode defaultMutableTreeNode2;
        if (!((defaultMutableTreeNode2 = (DefaultMutableTreeNode)defaultMutableTreeNode.getPath()[1]).getUserObject() instanceof TreeItemData)) {
            return -1;
        }
        if (((TreeItemData)defaultMutableTreeNode2.getUserObject()).type == type && defaultMutableTreeNode.getLevel() > 1) {
            ((DefaultTreeModel)this.getModel()).removeNodeFromParent(defaultMutableTreeNode);
            if (type == 'w') {
                this.searchDirty = true;
            }
            else {
                this.favoritesDirty = true;
                if (defaultMutableTreeNode.getUserObject() instanceof Document2) {
                    AppStart.getMode().getDatabase().releaseRefs(new int[] { ((Document2)defaultMutableTreeNode.getUserObject()).getNumber() });
                }
            }
            return 1;
        }
        return -2;
    }
    
    public final void moveNode(final DefaultMutableTreeNode defaultMutableTreeNode, final DefaultMutableTreeNode defaultMutableTreeNode2) {
        ((DefaultTreeModel)this.getModel()).removeNodeFromParent(defaultMutableTreeNode);
        insertSorted(defaultMutableTreeNode, defaultMutableTreeNode2);
        this.favoritesDirty = true;
    }
    
    private void loadFavorites() {
        try {
            final DataSource dataSource = AppStart.getMode().getDatabase();
            // Folder nodes by depth, so that deeper folders find their parent
            final DefaultMutableTreeNode[] array = new DefaultMutableTreeNode[50];
            for (final FilterState filterState : (Vector<FilterState>)AppStart.getMode().getSettings().loadFavorites()) {
                final FilterState filterState2;
                final DefaultMutableTreeNode defaultMutableTreeNode;
                if ((filterState2 = filterState).getDepth() == 1) {
                    defaultMutableTreeNode = this.favoritesNode;
                }
                else {
                    final TreeItemData treeItemData = new TreeItemData(filterState2.getTitle(), (byte)'u');
                    defaultMutableTreeNode = new DefaultMutableTreeNode(treeItemData);
                    insertSorted(defaultMutableTreeNode, array[filterState2.getDepth() - 1]);
                }
                array[filterState2.getDepth()] = defaultMutableTreeNode;
                for (int i = 0; i < filterState2.getIds().length; ++i) {
                    final int intValue = filterState2.getIds()[i];
                    dataSource.addRefs(new int[] { intValue });
                    Document2 document2;
                    if ((document2 = dataSource.getDocument(intValue)) == null) {
                        (document2 = new Document2()).setNumber(intValue);
                        document2.setTitle("Nem elérhető tartalom (" + intValue + ")");
                        document2.setSubtitle("");
                    }
                    insertSorted(new DefaultMutableTreeNode(document2), defaultMutableTreeNode);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void saveFavoriteTree() {
        if (!this.favoritesDirty) {
            return;
        }
        final Vector vector = new Vector();
        final Enumeration enumeration = this.favoritesNode.breadthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)enumeration.nextElement();
            final Object userObject;
            if ((userObject = defaultMutableTreeNode.getUserObject()) instanceof TreeItemData) {
                final FilterState filterState = new FilterState();
                filterState.setDepth(defaultMutableTreeNode.getLevel());
                filterState.setTitle(((TreeItemData)userObject).title);
                final Vector<Integer> vector2 = new Vector<Integer>();
                for (int i = 0; i < defaultMutableTreeNode.getChildCount(); ++i) {
                    final Object userObject2;
                    if ((userObject2 = ((DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i)).getUserObject()) instanceof Document2) {
                        vector2.add(((Document2)userObject2).getNumber());
                    }
                }
                filterState.setIds(new Integer[vector2.size()]);
                vector2.toArray(filterState.getIds());
                vector.add(filterState);
            }
        }
        AppStart.getMode().getSettings().saveFavorites(vector);
    }
    
    private void loadSearchResults() {
        try {
            for (final WordList list : (Vector<WordList>)AppStart.getMode().getSettings().loadSearchResults()) {
                insertSorted(new DefaultMutableTreeNode(list), this.searchResultsNode);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void saveSearchResults() {
        if (!this.searchDirty) {
            return;
        }
        final Vector vector = new Vector();
        for (int i = 0; i < this.searchResultsNode.getChildCount(); ++i) {
            if (((DefaultMutableTreeNode)this.searchResultsNode.getChildAt(i)).getUserObject() instanceof WordList) {
                vector.add((WordList)((DefaultMutableTreeNode)this.searchResultsNode.getChildAt(i)).getUserObject());
            }
        }
        AppStart.getMode().getSettings().saveSearchResults(vector);
    }
    
    static DefaultMutableTreeNode findDocumentAncestor(final DefaultMutableTreeNode defaultMutableTreeNode) {
        final Object[] path;
        for (int i = (path = defaultMutableTreeNode.getPath()).length - 1; i >= 0; --i) {
            final DefaultMutableTreeNode defaultMutableTreeNode2;
            if ((defaultMutableTreeNode2 = (DefaultMutableTreeNode)path[i]).getUserObject() instanceof Document2) {
                return defaultMutableTreeNode2;
            }
        }
        return null;
    }
    
    public final void addToHistory(final Document2 document2) {
        try {
            if (document2 == null) {
                return;
            }
            if (ProductRegistry.isSpecialProductId(document2.getNumber())) {
                return;
            }
            TreePath treePath = null;
            final int childCount = this.historyNode.getChildCount();
            DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(document2);
            int i = 0;
            while (i < childCount) {
                if (((Document2)((DefaultMutableTreeNode)this.historyNode.getChildAt(i)).getUserObject()).getNumber() == document2.getNumber()) {
                    if (i == 0) {
                        return;
                    }
                    defaultMutableTreeNode = (DefaultMutableTreeNode)this.historyNode.getChildAt(i);
                    if ((DefaultMutableTreeNode)this.getLastSelectedPathComponent() != null && defaultMutableTreeNode.equals(findDocumentAncestor((DefaultMutableTreeNode)this.getLastSelectedPathComponent()))) {
                        treePath = new TreePath(((DefaultMutableTreeNode)this.getLastSelectedPathComponent()).getPath());
                    }
                    ((DefaultTreeModel)this.getModel()).removeNodeFromParent(defaultMutableTreeNode);
                    break;
                }
                else {
                    ++i;
                }
            }
            ((DefaultTreeModel)this.getModel()).insertNodeInto(defaultMutableTreeNode, this.historyNode, 0);
            if (treePath != null) {
                this.setSelectionPath(treePath);
                this.scrollToPath(treePath);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final List getFavoriteIds() {
        return this.collectDocumentIds(this.favoritesNode);
    }
    
    public final List getHistoryIds() {
        return this.collectDocumentIds(this.historyNode);
    }
    
    private List collectDocumentIds(final DefaultMutableTreeNode defaultMutableTreeNode) {
        final int childCount = defaultMutableTreeNode.getChildCount();
        final List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < childCount; ++i) {
            final DefaultMutableTreeNode defaultMutableTreeNode2;
            final Object userObject;
            if ((userObject = (defaultMutableTreeNode2 = (DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i)).getUserObject()) instanceof Document2) {
                list.add(((Document2)userObject).getNumber());
            }
            else {
                if (!defaultMutableTreeNode2.getAllowsChildren()) {
                    continue;
                }
                list.addAll(this.collectDocumentIds(defaultMutableTreeNode2));
            }
        }
        return list;
    }
    
    private void loadRecentDocuments() {
        try {
            for (final Document2 document2 : (Vector<Document2>)AppStart.getMode().getDatabase().filterVector(AppStart.getMode().getSettings().loadIdList())) {
                this.addToHistory(document2);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final DefaultMutableTreeNode getHistoryNode() {
        return this.historyNode;
    }
    
    public final DefaultMutableTreeNode getFavoritesNode() {
        return this.favoritesNode;
    }
    
    private void saveHistory() {
        final Vector vector = new Vector();
        final int count = (this.historyNode.getChildCount() > this.recentLimit) ? this.recentLimit : this.historyNode.getChildCount();
        // Oldest first, so the most recent entry ends up last
        for (int i = count - 1; i >= 0; --i) {
            try {
                vector.add(((Document2)((DefaultMutableTreeNode)this.historyNode.getChildAt(i)).getUserObject()).getNumber());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        AppStart.getMode().getSettings().saveIdList(vector);
    }
    
    private void insertSorted(final DefaultMutableTreeNode defaultMutableTreeNode, final DefaultMutableTreeNode defaultMutableTreeNode2) {
        final Object lock;
        synchronized (lock = this.lock) {
            if (defaultMutableTreeNode2.getChildCount() <= 0) {
                ((DefaultTreeModel)this.getModel()).insertNodeInto(defaultMutableTreeNode, defaultMutableTreeNode2, 0);
                return;
            }
            final Collator instance = Collator.getInstance(Locale.getDefault());
            for (int i = 0; i < defaultMutableTreeNode2.getChildCount(); ++i) {
                final DefaultMutableTreeNode defaultMutableTreeNode3 = (DefaultMutableTreeNode)defaultMutableTreeNode2.getChildAt(i);
                // Folders ("0") sort before documents ("Z")
                final String string2 = ((defaultMutableTreeNode.getUserObject() instanceof TreeItemData) ? "0" : "Z") + defaultMutableTreeNode.getUserObject().toString().trim();
                final String string3 = ((defaultMutableTreeNode3.getUserObject() instanceof TreeItemData) ? "0" : "Z") + defaultMutableTreeNode3.getUserObject().toString().trim();
                if (instance.compare(string2, string3) <= 0) {
                    ((DefaultTreeModel)this.getModel()).insertNodeInto(defaultMutableTreeNode, defaultMutableTreeNode2, i);
                    return;
                }
                if (i == defaultMutableTreeNode2.getChildCount() - 1) {
                    ((DefaultTreeModel)this.getModel()).insertNodeInto(defaultMutableTreeNode, defaultMutableTreeNode2, defaultMutableTreeNode2.getChildCount());
                    return;
                }
            }
        }
    }
    
    public final void showDocument(final Document2 document2, final DocumentLoadThread documentLoadThread) {
        ProgressNotifier.runOnEventThreadAsync(new TreeItemLoadTask(this, document2, documentLoadThread));
    }
    
    public final void showDocumentLater(final Document2 document2, final DocumentLoadThread documentLoadThread) {
        ProgressNotifier.runOnEventThreadAsync(new TreeItemForceLoadTask(this, document2, documentLoadThread));
    }
    
    void selectDocument(final Document2 document2, final DocumentLoadThread documentLoadThread, final boolean b) {
        final FavoritesTree tree;
        final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)(tree = this).getLastSelectedPathComponent();
        final DefaultMutableTreeNode defaultMutableTreeNode2;
        if (document2.getTreeNode() == null) {
            if (defaultMutableTreeNode == null || this.getDocumentOf(defaultMutableTreeNode) == null || this.getDocumentOf(defaultMutableTreeNode).getNumber() != document2.getNumber()) {
                return;
            }
            defaultMutableTreeNode2 = findDocumentAncestor(defaultMutableTreeNode);
        }
        else if (defaultMutableTreeNode != null && this.getDocumentOf(defaultMutableTreeNode) != null && this.getDocumentOf(defaultMutableTreeNode).getNumber() == document2.getNumber()) {
            defaultMutableTreeNode2 = findDocumentAncestor(defaultMutableTreeNode);
        }
        else {
            defaultMutableTreeNode2 = document2.getTreeNode();
        }
        TreePath clearChildren = null;
        if (defaultMutableTreeNode2.getChildCount() != 0) {
            if (!b) {
                return;
            }
            clearChildren = tree.clearChildren(defaultMutableTreeNode2, true);
        }
        tree.openNode(defaultMutableTreeNode2, documentLoadThread);
        if (clearChildren != null) {
            tree.expandPath(clearChildren);
        }
    }
    
    public final TreePath clearChildren(final DefaultMutableTreeNode defaultMutableTreeNode, final boolean b) {
        if (defaultMutableTreeNode == null || defaultMutableTreeNode.getChildCount() == 0) {
            return null;
        }
        if (!SwingUtilities.isEventDispatchThread()) {
            AppUtils.logDebugError(new Exception("Non swing-compatible use (Mantis: 0000666)"));
        }
        TreePath treePath = null;
        final TreePath treePath2;
        if (this.isExpanded(treePath2 = new TreePath(defaultMutableTreeNode.getPath()))) {
            if (!b) {
                return null;
            }
            this.collapsePath(treePath2);
            treePath = treePath2;
        }
        final Object lock;
        synchronized (lock = this.lock) {
            try {
                // Removes children until getLastChild() throws on the empty node
                while (true) {
                    final DefaultMutableTreeNode defaultMutableTreeNode2 = (DefaultMutableTreeNode)defaultMutableTreeNode.getLastChild();
                    ((DefaultTreeModel)this.getModel()).removeNodeFromParent(defaultMutableTreeNode2);
                    defaultMutableTreeNode2.setUserObject(null);
                }
            }
            catch (NoSuchElementException ex) {}
            return treePath;
        }
    }
    
    private void openNodeSilently(final DefaultMutableTreeNode defaultMutableTreeNode) {
        this.openNode(defaultMutableTreeNode, null);
    }
    
    public final void openNode(final DefaultMutableTreeNode defaultMutableTreeNode, final DocumentLoadThread documentLoadThread) {
        ProgressNotifier.runOnEventThreadAsync(new TreeItemSelectTask(this, defaultMutableTreeNode, documentLoadThread));
    }
    
    synchronized void loadNodeChildren(final DefaultMutableTreeNode defaultMutableTreeNode, final DocumentLoadThread documentLoadThread) {
        final DefaultMutableTreeNode documentAncestor;
        if ((documentAncestor = findDocumentAncestor(defaultMutableTreeNode)) == null) {
            return;
        }
        if (defaultMutableTreeNode.getChildCount() != 0) {
            return;
        }
        final Object lock;
        synchronized (lock = this.lock) {
            final Document2 document2;
            final Vector vector = (document2 = this.getDocumentOf(documentAncestor)).getExtras();
            // Last parent node seen at each depth
            final DefaultMutableTreeNode[] elements = new DefaultMutableTreeNode[20];
            elements[1] = documentAncestor;
            final short h = DateFormatter.today();
            final PageNavigator navigator = documentLoadThread != null ? documentLoadThread.getNavigator() : null;
            final DocumentFrame documentFrame = navigator != null ? navigator.getView() : null;
            final FuzzyDateRange fuzzyDateRange = navigator != null && navigator.getContext().getNumber() == document2.getNumber() && documentFrame != null ? documentFrame.getSelectedTimeState() : null;
            final int size = vector.size();
            AppState.numberVector(vector, h, fuzzyDateRange, documentFrame != null && documentFrame.isSearchFlagSet());
            for (int i = 1; i < size; ++i) {
                DocumentNode documentNode;
                try {
                    documentNode = (DocumentNode)vector.get(i);
                }
                catch (Exception ex) {
                    AppUtils.logError(ex);
                    continue;
                }
                if (!AppState.matchesRange(documentNode, h, fuzzyDateRange, false)) {
                    continue;
                }
                if (AppState.hasSmallNegativeOffset(documentNode)) {
                    continue;
                }
                if (36 == documentNode.getTag() || AppState.isPlainType(documentNode.getTag(), true)) {
                    final short depth = documentNode.getDepth();
                    final DefaultMutableTreeNode defaultMutableTreeNode3 = depth == 1 ? elements[1] : elements[depth - 1];
                    final DefaultMutableTreeNode defaultMutableTreeNode2 = new DefaultMutableTreeNode(documentNode);
                    final int childCount = defaultMutableTreeNode3.getChildCount();
                    ((DefaultTreeModel)this.treeModel).insertNodeInto(defaultMutableTreeNode2, defaultMutableTreeNode3, childCount);
                    elements[depth] = defaultMutableTreeNode2;
                }
            }
        }
    }
    
    private synchronized void syncPlaceholder() {
    }
    
    private static void noopStatic() {
    }
    
    @Override
    public final void paintComponent(final Graphics graphics) {
        final Rectangle bounds = this.getBounds();
        if (this.getParent() instanceof JViewport) {
            bounds.width = ((JViewport)this.getParent()).getExtentSize().width;
        }
        // Logo centred at the bottom of the visible width
        final int x = (bounds.width - FavoritesTree.logoIcon.getIconWidth()) / 2;
        final int y = bounds.height - FavoritesTree.logoIcon.getIconHeight() - 2;
        graphics.drawImage(FavoritesTree.logoIcon.getImage(), x, y, null, null);
        super.paintComponent(graphics);
    }
    
    public final void scrollToPath(final TreePath treePath) {
        try {
            final Rectangle pathBounds = this.getPathBounds(treePath);
            AppStart.getMode().getMainWindow();
            MainFrame.getTreeFrame().setVerticalScroll((int)pathBounds.getY());
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
    
    public final boolean isEuTerminologyNode(final DefaultMutableTreeNode defaultMutableTreeNode) {
        if (defaultMutableTreeNode == this.euTerminologyNode) {
            return true;
        }
        return false;
    }
    
    public final boolean isBisnodeNode(final DefaultMutableTreeNode defaultMutableTreeNode) {
        if (defaultMutableTreeNode == this.bisnodeNode) {
            return true;
        }
        return false;
    }
    
    @Override
    public final void expandPath(final TreePath treePath) {
        if (treePath.getLastPathComponent() instanceof DefaultMutableTreeNode && !this.canExpand((DefaultMutableTreeNode)treePath.getLastPathComponent())) {
            return;
        }
        super.expandPath(treePath);
    }
    
    public final boolean canExpand(final DefaultMutableTreeNode defaultMutableTreeNode) {
        final Object userObject;
        if ((userObject = defaultMutableTreeNode.getUserObject()) instanceof SearchQuery) {
            final SearchQuery searchQuery2 = (SearchQuery)userObject;
            if (!searchQuery2.isList() && searchQuery2.getNext() != null) {
                return false;
            }
        }
        if (AppSettings.isUserCheckEnabled()) {
            return true;
        }
        if (!this.isExpanded(new TreePath(defaultMutableTreeNode.getPath()))) {
            Document2 document2 = null;
            if (defaultMutableTreeNode.getUserObject() instanceof TreeItemData) {
                switch (((TreeItemData)defaultMutableTreeNode.getUserObject()).getType()) {
                    case 'p': {
                        return allChildrenLoaded(defaultMutableTreeNode);
                    }
                    case 'r':
                    case 'v': {
                        return false;
                    }
                    default: {
                        return true;
                    }
                }
            }
            else {
                if (defaultMutableTreeNode.getUserObject() instanceof SearchQuery) {
                    return ((SearchQuery)defaultMutableTreeNode.getUserObject()).isPhraseSaved();
                }
                if (defaultMutableTreeNode.getUserObject() instanceof Document2) {
                    document2 = (Document2)defaultMutableTreeNode.getUserObject();
                }
                else if (defaultMutableTreeNode.getUserObject() instanceof DocumentNode) {
                    document2 = this.getDocumentOf(defaultMutableTreeNode);
                }
                if (document2 != null) {
                    return AppStart.getMode().getDatabase().isAvailable(Integer.valueOf(document2.getNumber()));
                }
            }
        }
        return true;
    }
    
    private static boolean allChildrenLoaded(final DefaultMutableTreeNode defaultMutableTreeNode) {
        for (int i = 0; i < defaultMutableTreeNode.getChildCount(); ++i) {
            final DefaultMutableTreeNode defaultMutableTreeNode2;
            if ((defaultMutableTreeNode2 = (DefaultMutableTreeNode)defaultMutableTreeNode.getChildAt(i)).getUserObject() instanceof TreeItemData && ((TreeItemData)defaultMutableTreeNode2.getUserObject()).getType() == 'r') {
                return false;
            }
            if (!AppStart.getMode().getDatabase().containsInfo(Integer.valueOf(getItemId(defaultMutableTreeNode2)))) {
                return false;
            }
        }
        return true;
    }
}
