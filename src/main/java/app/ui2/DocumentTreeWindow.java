/*
 * Shows one level of a Swing tree as a paged HTML list inside a PagedSearchFrame, with an up
 * button for moving to the level above. currentNode is the level being shown, and pageIndex picks
 * the page of its children. buildPageHtml renders that page and fills nodeByIndex with the child
 * each "treenode" link index refers to, plus a -1 entry for going up. openTreeNode and
 * openDocument look indexes up in that map, so they rely on the most recent render. Navigation
 * methods change currentNode and pageIndex, then reload through loadPageAsync or refresh.
 */
package app.ui2;

import app.access.ProductRegistry;
import app.config.TreeItemData;
import app.log.AppSettings;
import app.log.AppUtils;
import app.resources.AppState;
import app.resources.UiResources;
import app.search.WordList;
import app.widget.ComboBoxTools;
import base.Document2;
import base.LinkType;
import base.Link2;
import enter.AppStart;

import jComponents.ToolTipButton;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class DocumentTreeWindow extends PagedSearchFrame {

    /**
     * The public constructor passes this to the superclass as the page to build the window from.
     */
    private static final String DEFAULT_PAGE = "DocumentListBase.html";

    private ToolTipButton upButton = new ToolTipButton(new ComboBoxTools("arrow_dir_up.png"));
    /**
     * Must be set before the first page load starts, because buildPageHtml reads it without a null
     * check.
     */
    private DefaultMutableTreeNode currentNode = null;
    /**
     * Keys are absolute child positions, not positions within the page; documents get no entry
     * because their links carry the document number instead.
     */
    private Hashtable nodeByIndex = new Hashtable();
    protected JButton titleButton;

    /**
     * currentNode and title are assigned before addUpButton because that call starts the first
     * page load.
     */
    public DocumentTreeWindow(DefaultMutableTreeNode root) {
        this(DocumentTreeWindow.DEFAULT_PAGE);
        setGlassVisible(true);
        currentNode = root;
        title = "C\u00edmmutat\u00f3 - Jogk\u00f3dex";
        addUpButton();
        titleButton = AppStart.getMode().getMainWindow().getWindowManager().addWindow(title, this);
    }

    private DocumentTreeWindow(String treeQuery) {
        super(treeQuery, true);
    }

    public final DefaultMutableTreeNode getCurrentNode() {
        return currentNode;
    }

    /**
     * The null check matters because the first page load is started in addUpButton, before
     * titleButton is assigned.
     */
    protected final void setButtonText(String title) {
        if (titleButton != null) {
            titleButton.setText(title);
            titleButton.setToolTipText(title);
        }
    }

    public final void reloadPage() {
        if (!isGlassShown()) {
            setGlassVisible(true);
        }
        // Jumps to the ancestor directly below the root, which requires currentNode to be at least
        // one level below the root.
        currentNode = (DefaultMutableTreeNode) currentNode.getPath()[1];
    }

    /**
     * Matching starts from currentNode's children with treeNodes[2], so currentNode is expected to
     * stand for treeNodes[1]; the walk stops at the first path element with no matching child.
     */
    public final void selectPath(TreeNode[] treeNodes) {
        try {
            int savePageIndex = pageIndex;
            boolean expandNext = true;
            // Walk down the given path below the root level, matching nodes by their user objects
            for (int i = 2; expandNext && i < treeNodes.length; i++) {
                expandNext = false;
                AppStart.getMode().getLibraryTree().refreshOnEdt(currentNode);
                for (Enumeration children = currentNode.children(); children.hasMoreElements();) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
                    if (treeNodes[i] instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) treeNodes[i]).getUserObject().equals(node.getUserObject())) {
                        expandNext = true;
                        currentNode = node;
                        // Intermediate levels open on their first page, and only the last node
                        // gets the old page back; for a path root, A, B, C with pageIndex 3, B
                        // opens on page 0 and C on page 3.
                        pageIndex = (i == treeNodes.length - 1) ? savePageIndex : 0;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        } finally {
            // Runs even after an exception, so the window shows whatever level the walk reached.
            refresh();
        }
    }

    @Override
    public void updateUI() {
        // If the superclass constructor calls this, upButton is still null because field
        // initializers run after super(), hence the check.
        super.updateUI();
        if (upButton != null) {
            upButton.setBorderPainted(true);
        }
    }

    private void addUpButton() {
        // Index 0 and 1 put the up button and a separator in front of the toolbar's existing
        // buttons.
        navToolBar.add(upButton, 0);
        navToolBar.add(new JToolBar.Separator(null), 1);

        upButton.setPreferredSize(BUTTON_SIZE);
        upButton.setToolTipText("El\u0151z\u0151 k\u00f6nyvt\u00e1rszint");
        upButton.setBorderPainted(true);
        upButton.addActionListener(new UpButtonListener(this));
        // Starts the first page load, so currentNode must already be set when this runs.
        loadPageAsync(false);
    }

    @Override
    protected final String buildPageHtml() {
        // A fresh map per render, so indexes from an earlier page or level are not kept.
        nodeByIndex = new Hashtable();
        // At the root the -1 entry is the root itself, so going up from the top level shows the
        // top level again.
        nodeByIndex.put(-1, (currentNode.getLevel() == 0) ? currentNode : (DefaultMutableTreeNode) currentNode.getParent());
        StringBuffer results = new StringBuffer();
        try {
            AppStart.getMode().getLibraryTree().refreshOnEdt(currentNode);
        } catch (Exception e) {
            AppUtils.logError(e);
            // A null page is returned when the refresh of currentNode fails.
            return null;
        }
        upButton.setEnabled(currentNode.getParent() != null);
        String nodeTitle = buildTitlePath(currentNode);
        // For root, A, B with B shown, the title becomes the base title followed by " \ A \ B"; at
        // the root the path is empty and the base title stays alone.
        setTitle((AppUtils.isNotEmptyString(nodeTitle)) ? title + " \\ " + nodeTitle : title);
        setButtonText((AppUtils.isNotEmptyString(nodeTitle)) ? currentNode.toString() : "C\u00edmmutat\u00f3");
        // Counts every child, including children whose user object matches none of the types
        // below; those render as an empty Item div.
        resultCount = currentNode.getChildCount();

        Enumeration childNodes = currentNode.children();
        int index = 0;
        while (childNodes.hasMoreElements()) {
            String nodeString = "";
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) childNodes.nextElement();
            // With pageSize 20 and pageIndex 2, children 0 to 39 are skipped, 40 to 59 are
            // rendered and the loop stops at 60.
            if (index < pageSize * pageIndex) {
                index++;
                continue;
            }
            if (index >= pageSize * pageIndex + pageSize) {
                break;
            }
            nodeString = "<div class=\"Item\">";
            if (childNode.getUserObject() instanceof TreeItemData) {
                TreeItemData treeNode = (TreeItemData) childNode.getUserObject();
                boolean enabledNode = AppSettings.isUserCheckEnabled();
                // Tree entries get the NODE_LINK style only while user checking is enabled.
                String className = (enabledNode) ? "NODE_LINK" : "OFFLINE_LINK";
                nodeString += "<a class=\"" + className + "\" href=\"http://" + "treenode" + "/" + index + "\">" + treeNode.getTitle() + "</a> ";
                nodeByIndex.put(index, childNode);
            } else if (childNode.getUserObject() instanceof Document2) {
                Document2 numberItem = (Document2) childNode.getUserObject();
                String caseName = "";
                if (AppState.isUpgraded()) {
                    caseName = AppUtils.describeRecord(numberItem, null, null);
                }
                // Only registered document numbers get the active link style; hidden documents are
                // wrapped in italics below.
                String className = (ProductRegistry.isRegistered(numberItem.getNumber(), true, false)) ? "DOCUMENT_LINK" : "OFFLINE_LINK";
                String numberIndex = "<a class=\"" + className + "\" href=\"http://" + "documents" + "/" + numberItem.getNumber() + "\">" + numberItem.getTitle() + caseName + "</a> ";
                if (numberItem.getDisplaySubtitle() != null) {
                    numberIndex += numberItem.getDisplaySubtitle();
                }
                nodeString += (numberItem.isHidden()) ? "<i>" + numberIndex + "</i>" : numberIndex;
            } else if (childNode.getUserObject() instanceof WordList) {
                WordList word = (WordList) childNode.getUserObject();
                // A word list stays active even without user checking; other word entries need
                // user checking.
                boolean enabledWord = AppSettings.isUserCheckEnabled() || (word.isList());
                String className = (enabledWord) ? "DOCUMENT_LINK" : "OFFLINE_LINK";
                nodeString += "<a class=\"" + className + "\" href=\"http://" + "treenode" + "/" + index + "\">" + word.displayName() + "</a> ";
                nodeByIndex.put(index, childNode);
            }
            results.append(nodeString + "</div>\r\n");
            index++;
        }
        String output = pageTemplate;
        output = output.replace("-*FONTSIZE*-", String.valueOf(UiResources.getAllFonts()[14].getSize()));
        output = output.replace("-*TITLESIZE*-", String.valueOf(UiResources.getAllFonts()[6].getSize()));
        output = output.replace("-*CONTENTS*-", results.toString().intern());
        output = output.replace("-*TITLE*-", currentNode.toString());
        output = output.replace("-*ITEMCOUNT*-", String.valueOf(resultCount));
        output = output.replace("-*PAGEFROM*-", String.valueOf(pageIndex * pageSize + 1));
        // The upper bound is clamped to the child count: with 45 children, pageSize 20 and
        // pageIndex 2 the page reads 41 to 45.
        output = output.replace("-*PAGETO*-", String.valueOf(((pageIndex * pageSize + pageSize) > resultCount) ? resultCount : pageIndex * pageSize + pageSize));
        output = output.replace("-*QUERY*-", "");
        return output;
    }

    /**
     * Collects the labels of every node that has a parent, so the root is left out, then reverses
     * them into top-down order; root, A, B yields "A \ B" and the root alone yields an empty
     * string.
     */
    private static String buildTitlePath(DefaultMutableTreeNode treeNode) {
        List titleList = new ArrayList();
        while (treeNode != null) {
            if (treeNode.getParent() != null) {
                titleList.add(treeNode.toString());
            }
            treeNode = (DefaultMutableTreeNode) treeNode.getParent();
        }
        Collections.reverse(titleList);
        StringBuilder result = new StringBuilder();
        boolean firstItem = true;
        for (Object title : titleList) {
            if (firstItem) {
                firstItem = false;
            } else {
                result.append(" \\ ");
            }
            result.append(title);
        }
        return result.toString();
    }

    @Override
    public void dispose() {
        // Removed from openWindows before the superclass disposes the window.
        openWindows.remove(this);
        super.dispose();
    }

    @Override
    protected final void onInit() {
        // Registers the window with its position at the time it is initialized.
        openWindows.put(this, new Point(getX(), getY()));
    }

    private void unregister() {
        openWindows.remove(this);
    }

    @Override
    public final void openTreeNode(int index) {
        // index must be a key written by the last buildPageHtml call, otherwise node becomes
        // null and the next line throws.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeByIndex.get(index);
        // Word entries open elsewhere and leave this window on its current level: a single word
        // starts a search in the main window, a list opens as a saved list.
        if (node.getUserObject() instanceof WordList) {
            WordList word = (WordList) node.getUserObject();
            if (word != null) {
                if (!word.isList()) {
                    AppStart.getMode().getMainWindow();
                    MainFrame.openSearch(word);
                    return;
                }
                DocumentListFrame2.openSaved(word);
            }
        } else {
            // Only downward moves save the scroll position; the up button passes -1 and saves
            // nothing.
            if (index >= 0) {
                resultItems.add(Integer.valueOf(resultScrollPane.getVerticalScrollBar().getValue()));
            }
            currentNode = node;
            if (!isGlassShown()) {
                setGlassVisible(true);
            }
            // A newly opened level always starts on its first page.
            pageIndex = 0;
            loadPageAsync(true);
        }
    }

    @Override
    public final void openDocument(int index, int type, Link2 link2, boolean newWindow) {
        // Tree-content links open the referenced node in a separate window of this type on the
        // desktop; all other links go to the superclass.
        if (link2 != null && link2.getLinkType() == LinkType.TREE_CONTENT) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeByIndex.get(index);
            DocumentTreeWindow documentFrame = new DocumentTreeWindow(node);
            AppStart.getMode().getMainWindow();
            MainFrame.getDesktop().add(documentFrame);
            documentFrame.setVisible(true);
        } else {
            super.openDocument(index, type, link2, newWindow);
        }
    }
}
