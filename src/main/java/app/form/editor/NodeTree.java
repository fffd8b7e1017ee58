/*
 * Tree of form checkbox elements grouped under "Lapok" and "Pótlapok" nodes, one child per page.
 * rebuild clears the tree and pre-creates numbered page nodes. It then places each accepted
 * element under its page, chosen by the sign of the element index. Kind 50 elements become
 * branches through buildBranch, which recurses and keeps only children accepted by matchesFilter.
 * findOrAddChild keeps page nodes ordered by number. Filtering uses the bit constants below.
 */
package app.form.editor;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import app.form.FormElement;

public final class NodeTree extends JTree {
    /**
     * Single-bit filter flags tested against the flags argument of matchesFilter and buildBranch.
     */
    private static final int BIT_ONE_FLAG = 0x001;
    private static final int TYPE1_FLAG = 0x002;
    private static final int TYPE2_FLAG = 0x004;
    private static final int TYPE3_FLAG = 0x008;
    private static final int TYPE4_FLAG = 0x010;
    private static final int LEAF_PLAIN_FLAG = 0x020;
    private static final int LEAF_LABELED_FLAG = 0x040;
    private static final int TYPE6_PLAIN_FLAG = 0x080;
    private static final int TYPE6_LABELED_FLAG = 0x100;
    private static final int TYPE7_PLAIN_FLAG = 0x200;
    private static final int TYPE7_LABELED_FLAG = 0x400;
    private static final int TYPE8_FLAG = 0x800;
    private static final int BIT_4096_FLAG = 0x1000;
    private static final int BIT_8192_FLAG = 0x2000;
    /**
     * Combined masks; the labeled and plain bits select elements with and without attributes.
     */
    private static final int TYPE6_FLAGS = TYPE6_PLAIN_FLAG | TYPE6_LABELED_FLAG;
    private static final int TYPE7_FLAGS = TYPE7_PLAIN_FLAG | TYPE7_LABELED_FLAG;
    private static int LEAF_FLAGS = LEAF_PLAIN_FLAG | LEAF_LABELED_FLAG;
    private static final int ALL_NON_CHILD_FLAGS = TYPE1_FLAG | TYPE2_FLAG | TYPE3_FLAG |
            TYPE8_FLAG;
    private static final int ALL_NON_ROOT_FLAGS = ALL_NON_CHILD_FLAGS |
            TYPE4_FLAG;
    private static final int PLAIN_TYPES_FLAGS = LEAF_PLAIN_FLAG | LEAF_LABELED_FLAG |
            TYPE6_FLAGS | TYPE7_FLAGS;
    private static final int ALL_TYPES_FLAGS = ALL_NON_ROOT_FLAGS | PLAIN_TYPES_FLAGS;
    /**
     * The two group nodes are reused across rebuilds and are only emptied and re-added, never
     * replaced.
     */
    private DefaultMutableTreeNode pagesNode = new DefaultMutableTreeNode("Lapok", true);
    private DefaultMutableTreeNode extraPagesNode = new DefaultMutableTreeNode("Pótlapok", true);

    public NodeTree(final TreeNode treenode) {
        // A null node yields an empty-string root that is hidden.
        super(new DefaultTreeModel(treenode == null ?
                new DefaultMutableTreeNode("", true) : treenode));
        this.setRootVisible(treenode != null);
        this.setCellRenderer(new NodeRenderer(this));
    }

    public final DefaultMutableTreeNode getRootNode() {
        return (DefaultMutableTreeNode) ((DefaultTreeModel) this.getModel()).getRoot();
    }

    public final void rebuild(final Vector nodes,
                              final int flags,
                              final int numpages,
                              final int numppages) {
        // Each call clears everything, so repeated rebuilds leave no old nodes behind.
        DefaultMutableTreeNode root = this.getRootNode();
        root.removeAllChildren();
        pagesNode.removeAllChildren();
        extraPagesNode.removeAllChildren();

        root.add(pagesNode);                            // Lapok
        if (numpages > 0) {
            // numpages 2 creates "1. lap" and "2. lap"; extra pages use negative numbers, giving
            // "1. pótlap" and so on.
            for (int n = 1; n <= numpages; n++) pagesNode.add(createPageNode(n));
        }
        root.add(extraPagesNode);                       // Potlapok
        if (numppages > 0) {
            for (int n = 1; n <= numppages; n++) extraPagesNode.add(createPageNode(-n));
        }

        for (FormElement e : (Vector<FormElement>) nodes) {
            DefaultMutableTreeNode node = null;

            // a szűrő mindig csak a jelölőmezőket engedi át
            if (e.getKind() == 50) node = buildBranch(e, LEAF_PLAIN_FLAG | LEAF_LABELED_FLAG);
            else if (matchesFilter(e, LEAF_PLAIN_FLAG | LEAF_LABELED_FLAG)) node = new DefaultMutableTreeNode(e, false);

            if (node != null) {
                // negativ index: potlap, egyebkent lap
                DefaultMutableTreeNode pg = null;
                // Index 0 goes under "1. lap" and index -2 under "2. pótlap"; missing page nodes
                // are created.
                if (e.getIndex() < 0) pg = findOrAddChild(extraPagesNode, e.getIndex());
                else pg = findOrAddChild(pagesNode, e.getIndex());

                pg.add(node);
            }
        }
    }

    private static boolean matchesFilter(final FormElement e,
                                         final int flags) {
        if (e == null) return false;

        // hasAttr decides whether the labeled or plain bit must be present for the leaf, kind 6
        // and kind 7 clauses.
        boolean hasAttr = e.getAttributes() != null,
                isCheck = e.isCheckbox();

        byte kind = e.getKind();
        // With only the two leaf flags that rebuild passes, only checkbox elements are accepted,
        // since every other clause needs a bit that is not set.
        if (kind == 1 && (flags & TYPE1_FLAG) != 0 ||
                kind == 2 && (flags & TYPE2_FLAG) != 0 ||
                kind == 3 && (flags & TYPE3_FLAG) != 0 ||
                kind == 4 && (flags & TYPE4_FLAG) != 0 ||
                kind == 8 && (flags & TYPE8_FLAG) != 0 ||
                isCheck && (flags & LEAF_FLAGS) != 0 &&
                        (hasAttr && (flags & LEAF_LABELED_FLAG) != 0 ||
                                !hasAttr && (flags & LEAF_PLAIN_FLAG) != 0) ||
                kind == 7 && !isCheck && (flags & TYPE7_FLAGS) != 0 &&
                        (hasAttr && (flags & TYPE7_LABELED_FLAG) != 0 ||
                                !hasAttr && (flags & TYPE7_PLAIN_FLAG) != 0) ||
                kind == 6 && (flags & TYPE6_FLAGS) != 0 &&
                        (hasAttr && (flags & TYPE6_LABELED_FLAG) != 0 ||
                                !hasAttr && (flags & TYPE6_PLAIN_FLAG) != 0) ||
                kind == 7 && !isCheck && (flags & TYPE7_FLAGS) != 0 &&
                        (hasAttr && (flags & TYPE7_LABELED_FLAG) != 0 ||
                                !hasAttr && (flags & TYPE7_PLAIN_FLAG) != BIT_ONE_FLAG)
                ) {
            return true;
        }
        return false;
    }

    private DefaultMutableTreeNode buildBranch(final FormElement tmp,
                                               final int flags) {
        // Kind 50 children recurse with the same flags; other children become leaves only if
        // matchesFilter accepts them.
        DefaultMutableTreeNode branch = new DefaultMutableTreeNode(tmp, true);
        for (FormElement e : (Vector<FormElement>) tmp.getChildren()) {
            DefaultMutableTreeNode node = null;

            if (e.getKind() == 50) node = buildBranch(e, flags);
            else if (matchesFilter(e, flags)) node = new DefaultMutableTreeNode(e, false);

            if (node != null) branch.add(node);
        }
        // An empty branch is kept only when BIT_ONE_FLAG is set; otherwise null tells the caller
        // to skip it.
        if (branch.getChildCount() > 0 || (flags & BIT_ONE_FLAG) != 0) return branch;
        else return null;
    }

    // megkeresi a laphoz tartozo csomopontot, vagy sorrendhelyesen beszurja
    private DefaultMutableTreeNode findOrAddChild(final DefaultMutableTreeNode tmp,
                                                  final short index) {
        // num is the page number shown in the label, index + 1 for pages and -index for extra
        // pages. rd tracks the smallest existing number above num, and ix its position.
        int ix = -1, rd = 0xFFFF, num = index >= 0 ? index + 1 : -index;
        DefaultMutableTreeNode nd = null;
        for (int p = 0; p < tmp.getChildCount(); p++) {
            DefaultMutableTreeNode cld = (DefaultMutableTreeNode) tmp.getChildAt(p);

            // The number is read by stripping non-digits from the label, so "3. lap" gives 3;
            // labels must come from createPageNode.
            int npower = Integer.parseInt(((String) cld.getUserObject()).replaceAll("\\D", ""));
            if (npower == num) {
                nd = cld;
                break;
            } else if (npower < rd && num < npower) {
                ix = p;
                rd = npower;
            }
        }

        if (nd == null) {
            // For extra pages the negative index is passed, so createPageNode adds the "pótlap"
            // suffix.
            nd = createPageNode(index >= 0 ? num : index);

            if (ix == -1) tmp.add(nd);
            else tmp.insert(nd, ix);
        }
        return nd;
    }

    private static DefaultMutableTreeNode createPageNode(final int index) {
        // The sign chooses the suffix and the absolute value is the number, so -3 gives "3.
        // pótlap".
        return new DefaultMutableTreeNode("" + Math.abs(index) + (index < 0 ? ". pótlap" : ". lap"));
    }
}
