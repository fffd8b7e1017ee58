/*
 * Renders each tree row as a newly built panel with absolutely placed labels. Colours, fonts,
 * icons and row height follow from the node's depth, the hover state and the current selection
 * path. Hover and selection state live in fields that the mouse, motion, key and selection
 * listeners update before repainting, and createCellContents reads them on every paint. install
 * wires those listeners, hides the root and switches the tree to per-row heights; uninstall
 * removes the listeners. Key presses, and clicks in a 35-pixel strip at each row's right edge,
 * also expand and collapse rows.
 */
package hu.beltelix.hvgorac.flat;

import hu.beltelix.hvgorac.kodex.ColoredPanel;
import hu.beltelix.hvgorac.kodex.LevelHelper;
import hu.beltelix.hvgorac.kodex.KodexHelper;
import base.Document2;

import app.config.TreeItemData;

import hu.beltelix.hvgorac.kodex.KodexTreeCellContents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import app.resources.UiResources;

public class KodexTreeCellRenderer extends hu.beltelix.hvgorac.kodex.KodexTreeCellRenderer{
  /**
   * Node set by the motion listener when the pointer enters a row's right-hand toggle strip, or
   * null once the pointer leaves all rows; rows are matched against it by identity when painting.
   */
  protected Object focusedValue;
  /**
   * Path that last caused a hover update, so moving within the same row's strip doesn't repaint
   * again.
   */
  protected TreePath lastPath;
  /**
   * Lead selection path, taken at install and replaced on every selection change; null means no
   * row is on a selected path.
   */
  protected TreePath selectionPath2;

  public KodexTreeCellRenderer() {}
  
  /**
   * Converts the value to text with the tree's own conversion and builds a new cell for it; row
   * and hasFocus feed only that text conversion.
   */
  public Component getTreeCellRendererComponent(JTree tree,final Object value,final boolean sel,final boolean expanded,final boolean leaf,final int row,final boolean hasFocus){
    final String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);
    KodexTreeCellContents contents = createCellContents(tree, value, sel, expanded, leaf, stringValue);
    return contents.getComponent();
  }
  
  @Override
  public final KodexTreeCellContents createCellContents(final JTree tree,final Object value,final boolean sel,final boolean expanded,final boolean leaf,final String stringValue){
    // Set only when the value itself implements KodexHelper; used later for the top-level label
    // icon.
    KodexHelper helper = null;
    if (value instanceof KodexHelper) {
      helper = (KodexHelper)value;
    }
    // Depth and content type come from a DefaultMutableTreeNode when possible, otherwise depth
    // comes from LevelHelper; any other value stays at depth 0 with no content type.
    int level = 0;
    TreeItemData contentType = null;
    if (value instanceof DefaultMutableTreeNode) {
      final DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      level = node.getLevel();
      if (node.getUserObject() instanceof TreeItemData) {
        contentType = (TreeItemData)node.getUserObject();
      }
    }else if (value instanceof LevelHelper) {
      level = ((LevelHelper)value).getLevel();
    }
    // install hides the root, so tree depth is shifted down by one and clamped at 0. For example,
    // getLevel() 1 gives displayLevel 0, and getLevel() 3 gives displayLevel 2.
    final int displayLevel = Math.max(0, level - 1);
    final boolean focus = (value == this.focusedValue);
    boolean pathSelected = false;
    // Selection-path highlighting is computed only while the tree owns focus or for rows below the
    // top level, so top-level rows lose it when focus moves elsewhere.
    if (tree.isFocusOwner() || displayLevel > 0) {
      final Object[] path = (this.selectionPath2 == null) ? null : this.selectionPath2.getPath();
      if (this.selectionPath2 != null) {
        for (int i = 0; i < path.length; ++i) {
          // Identity comparison against every node on the selection path, so the selected node and
          // all its ancestors count as path-selected.
          if (path[i] == value) {
            pathSelected = true;
            break;
          }
        }
      }
    }
    // True for displayLevel 0 and 1; it picks underlinedLabelColor over labelColor.
    final boolean  mainCell = displayLevel < 2;
    final Color backgroundColor;
    // Top level: path-selected beats hover, which beats the default colour.
    if (displayLevel == 0) {
      backgroundColor = pathSelected ? selectedPathColor : (focus ? focusedNodeColor : defaultNodeColor);
    } else if (displayLevel == 1) {
      // Second level rows take their colour from the type of the parent item
      Color typeColor = mainNodeColor;
      if (value instanceof DefaultMutableTreeNode) {
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        if (node.getParent() != null && node.getParent() instanceof DefaultMutableTreeNode) {
          final DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
          if (parent.getUserObject() != null && parent.getUserObject() instanceof TreeItemData) {
            final TreeItemData parentData = (TreeItemData)parent.getUserObject();
            // Parent types 116, 117 and 119 each map to their own colour; any other type, or a
            // parent without TreeItemData, keeps mainNodeColor.
            if (parentData.getType() == 116)
              typeColor = mainRowOpenColor;
            else
            if (parentData.getType() == 117)
              typeColor = mainRowClosedColor;
            else
            if (parentData.getType() == 119)
              typeColor = mainRowOtherColor;
          }
        }
      }
      // Expanded rows use the row colours; collapsed rows check selected, then hovered, then the
      // parent-type colour. For example, a collapsed, unselected, unhovered row under a type 117
      // parent gets mainRowClosedColor.
      backgroundColor = expanded ? (sel ? selectedRowColor : blendedRowColor) : (sel ? mainNodeSelectedColor : (focus ? mainNodeFocusedColor : typeColor));
    } else {
      // Depth 2 and below: selected first, then on the selection path, then leaf versus inner
      // node.
      backgroundColor = sel ? selectedRowColor : (pathSelected ? blendedRowColor : (leaf ? secondaryRowColor : rowColor));
    }
// White border only on top-level rows and collapsed second-level rows; null passes no border.
final Color borderColor = ((displayLevel == 0) || (displayLevel == 1 && !expanded) ? panelBorderColor : null);
final JPanel panel = new ColoredPanel(backgroundColor, borderColor);
// Null layout: every child below is positioned with setBounds, so a child added without bounds
// would have zero size.
panel.setLayout(null);
final JLabel label = new JLabel(stringValue);
if (displayLevel == 1) {
label.setForeground(levelOneLabelColor);
}else if (displayLevel == 0 && pathSelected) {
label.setForeground(selectedLabelColor);
}
// Hover restyling is skipped on a top-level row that is on the selection path, so its white
// selected label colour survives; underlining is applied only below the top level.
if (focus && (displayLevel != 0 || !pathSelected)) {
label.setForeground(mainCell ? underlinedLabelColor : labelColor);
if (displayLevel > 0) {
final Map fontAttributes = new HashMap();
fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
label.setFont(label.getFont().deriveFont(fontAttributes));
}
}
// A hidden Document2 user object adds the italic flag to the label's current style.
if (value instanceof DefaultMutableTreeNode&&((DefaultMutableTreeNode)value).getUserObject() instanceof Document2&&((Document2)((DefaultMutableTreeNode)value).getUserObject()).isHidden()){
label.setFont(new Font(label.getFont().getFamily(), label.getFont().getStyle()+Font.ITALIC,label.getFont().getSize()));
}

// The panel is never narrower than the tree, so rows fill the visible width.
final int containerWidth = tree.getWidth();
// Left offset of the row's content for this depth; under KodexTreeUI, whose getRowX returns 0,
// this offset is the only indentation.
int levelWidth = UiResources.columnWidth(displayLevel);
// Depths beyond the table reuse its last entry: displayLevel 0 gets 34, 1 gets 29, and 2 or deeper gets
// 25.
final int heightIndex = (displayLevel >= KodexTreeCellRenderer.ROW_HEIGHTS.length) ? (KodexTreeCellRenderer.ROW_HEIGHTS.length - 1) : displayLevel;
final int height = KodexTreeCellRenderer.ROW_HEIGHTS[heightIndex];
final int width = Math.max(label.getPreferredSize().width, containerWidth);
panel.setMinimumSize(new Dimension(width, height));
panel.setPreferredSize(new Dimension(width, height));
panel.add(label);
  // Only top-level rows with TreeItemData get a content icon, 24 pixels wide at the depth offset;
  // a null icon adds nothing.
  if (displayLevel == 0 && contentType != null) {
    final ImageIcon icon = ContentTreeIconManager.getIcon(contentType, focus, pathSelected);
    if (icon != null) {
      final JLabel iconLabel = new JLabel();
      panel.add(iconLabel);
      iconLabel.setBounds(levelWidth, 0, 24, height);
      iconLabel.setIcon(icon);
      iconLabel.setVerticalTextPosition(JLabel.CENTER);
      iconLabel.setHorizontalTextPosition(JLabel.CENTER);
    }
  }
// Every top-level row shifts its label right by the 24-pixel icon column, whether or not an icon
// was added, so top-level labels line up.
if(displayLevel == 0){
	levelWidth += 24;
}
// Top-level inner rows leave 35 pixels for the expander, the same strip the mouse listeners treat
// as the toggle area. For example, with a tree 300 wide and columnWidth(0) returning 10, such a
// row's label starts at 34 and is 300 - 34 - 35 - 1 = 230 wide and 33 high.
label.setBounds(levelWidth, 0, width - levelWidth - ((displayLevel==0&&!leaf)?(35):0 ) - 1, height - 1);
if (!leaf) {
  final JLabel nodeIconLabel = new JLabel();
  panel.add(nodeIconLabel);
  // Below the top level the expand icon sits just left of the label, two pixels further left when
  // expanded; top-level rows move it again further down.
  nodeIconLabel.setBounds(levelWidth - 10 - (expanded ? 2 : 0), -2, 16, height);
  ImageIcon expandIcon=null;
  // Top level picks between three icon states: path-selected, hovered, plain.
  if (displayLevel == 0) {
    if (expanded) {

      expandIcon = pathSelected ? KodexTreeCellRenderer.mainNodeOpenSelectedIcon :(focus ? KodexTreeCellRenderer.mainNodeOpenHoverIcon : KodexTreeCellRenderer.mainNodeOpenIcon);
    } else {

      expandIcon = pathSelected ? KodexTreeCellRenderer.mainNodeClosedSelectedIcon :(focus ? KodexTreeCellRenderer.mainNodeClosedHoverIcon : KodexTreeCellRenderer.mainNodeClosedIcon);
    }
  }else if(displayLevel==1){
	  if(expanded){
		  expandIcon = focus ? KodexTreeCellRenderer.secondaryNodeOpenHoverIcon :KodexTreeCellRenderer.secondaryNodeOpenIcon;
	  }else{
		  expandIcon = focus ? KodexTreeCellRenderer.secondaryNodeClosedHoverIcon :KodexTreeCellRenderer.secondaryNodeClosedIcon;
	  }
  }else{
	  if(expanded){
		  expandIcon = focus ? KodexTreeCellRenderer.nodeOpenHoverIcon :KodexTreeCellRenderer.nodeOpenIcon;
	  }else{
		  expandIcon = focus ? KodexTreeCellRenderer.nodeClosedHoverIcon :KodexTreeCellRenderer.nodeClosedIcon;
	  }
  }
  nodeIconLabel.setIcon(expandIcon);
  nodeIconLabel.setVerticalTextPosition(JLabel.CENTER);
  nodeIconLabel.setHorizontalTextPosition(JLabel.RIGHT);
  if (displayLevel == 0) {
	  ImageIcon icon = null;
    if (helper != null) {
      // A KodexHelper value may supply an icon drawn before the label text with an 8-pixel gap.
      icon = helper.getIcon();
    }
    if (icon != null) {
      label.setIcon(icon);
      label.setIconTextGap(8);
    }
    // Top-level expanders go to the right edge, inside the 35-pixel reserved strip.
    nodeIconLabel.setBounds(width - 20, 0, 16, height - 1);
    // Keep the expand icon at the right edge when the panel is resized
    panel.addComponentListener(new ComponentAdapter() {
      public void componentResized(final ComponentEvent e) {
    	  nodeIconLabel.setBounds(panel.getWidth() - 20, 0, 16, height);
      }
    });
  }
}
return new KodexTreeCellContents(panel, label);
  }
  
  
  /**
   * Returns the user object of a DefaultMutableTreeNode, or the value itself for any other type,
   * including null.
   */
  protected static Object unwrapUserObject(final Object value) {
	    if (value instanceof DefaultMutableTreeNode) {
	      return ((DefaultMutableTreeNode)value).getUserObject();
	    }
	    return value;
	  }
  
  /**
   * Indexed by displayLevel; see the clamp in createCellContents.
   */
  private static final int[] ROW_HEIGHTS = { 34, 29, 25 };
  /**
   * Loaded through KodexUtils at class initialisation; a missing file yields null and prints an
   * error.
   */
  private static final Image nodeOpenImage = KodexUtils.getImage("nodeOpen.png");
  private static final Image nodeClosedImage = KodexUtils.getImage("nodeClosed.png");
  private static final Image nodeOpenHoverImage = KodexUtils.getImage("nodeOpenHover.png");
  private static final Image nodeClosedHoverImage = KodexUtils.getImage("nodeClosedHover.png");
  private static final Image mainNodeOpenImage = KodexUtils.getImage("mainNodeOpen.png");
  private static final Image mainNodeOpenHoverImage = KodexUtils.getImage("mainNodeOpenHover.png");
  private static final Image mainNodeOpenSelectedImage = KodexUtils.getImage("mainNodeOpenSelected.png");
  private static final Image mainNodeClosedImage = KodexUtils.getImage("mainNodeClosed.png");
  private static final Image mainNodeClosedHoverImage = KodexUtils.getImage("mainNodeClosedHover.png");
  private static final Image mainNodeClosedSelectedImage = KodexUtils.getImage("mainNodeClosedSelected.png");
  private static final Image secondaryNodeOpenImage = KodexUtils.getImage("secondaryNodeOpen.png");
  private static final Image secondaryNodeOpenHoverImage = KodexUtils.getImage("secondaryNodeOpenHover.png");
  private static final Image secondaryNodeClosedImage = KodexUtils.getImage("secondaryNodeClosed.png");
  private static final Image secondaryNodeClosedHoverImage = KodexUtils.getImage("secondaryNodeClosedHover.png");
  private static final Color rowColor = new ColorUIResource(246, 233, 181);
  private static final Color selectedRowColor = new ColorUIResource(234, 202, 77);
  /**
   * Computed at class initialisation from the two fields above, which must stay declared before
   * it, because static finals initialise in textual order; moving this line up would pass null.
   */
  private static final Color blendedRowColor = KodexUtils.blendColors(rowColor, selectedRowColor, 0.5f);
  private static final Color defaultNodeColor = new ColorUIResource(215, 220, 220);
  private static final Color focusedNodeColor = new ColorUIResource(189, 197, 199);
  private static final Color selectedPathColor = new ColorUIResource(137, 35, 54);
  private static final Color mainNodeColor = new ColorUIResource(215, 220, 220);
  private static final Color mainNodeFocusedColor = new ColorUIResource(215, 220, 220);
  private static final Color mainNodeSelectedColor = new ColorUIResource(189, 197, 199);
  private static final Color labelColor = new ColorUIResource(137, 35, 54);
  private static final Color underlinedLabelColor = new ColorUIResource(137, 35, 54);
  private static final Color selectedLabelColor = new ColorUIResource(Color.WHITE);
  private static final Color levelOneLabelColor = new ColorUIResource(25, 47, 71);
  private static final Color panelBorderColor = new ColorUIResource(Color.WHITE);
  private static final Color secondaryRowColor = new ColorUIResource(238, 234, 226);
  private static final Color mainRowOpenColor = new ColorUIResource(238, 234, 226);
  private static final Color mainRowClosedColor = new ColorUIResource(238, 234, 226);
  private static final Color mainRowOtherColor = new ColorUIResource(238, 234, 226);
  /**
   * These icons wrap the images declared above, so they depend on declaration order too.
   */
  private static final ImageIcon nodeOpenIcon = new ImageIcon(KodexTreeCellRenderer.nodeOpenImage);
  private static final ImageIcon nodeClosedIcon = new ImageIcon(KodexTreeCellRenderer.nodeClosedImage);
  private static final ImageIcon nodeOpenHoverIcon = new ImageIcon(KodexTreeCellRenderer.nodeOpenHoverImage);
  private static final ImageIcon nodeClosedHoverIcon = new ImageIcon(KodexTreeCellRenderer.nodeClosedHoverImage);
  private static final ImageIcon mainNodeOpenIcon = new ImageIcon(KodexTreeCellRenderer.mainNodeOpenImage);
  private static final ImageIcon mainNodeOpenHoverIcon = new ImageIcon(KodexTreeCellRenderer.mainNodeOpenHoverImage);
  private static final ImageIcon mainNodeOpenSelectedIcon =new ImageIcon(KodexTreeCellRenderer.mainNodeOpenSelectedImage);
  private static final ImageIcon mainNodeClosedIcon = new ImageIcon(KodexTreeCellRenderer.mainNodeClosedImage);
  private static final ImageIcon mainNodeClosedHoverIcon = new ImageIcon(KodexTreeCellRenderer.mainNodeClosedHoverImage);
  private static final ImageIcon mainNodeClosedSelectedIcon =new ImageIcon(KodexTreeCellRenderer.mainNodeClosedSelectedImage);
  
  private static final ImageIcon secondaryNodeOpenIcon =new ImageIcon(KodexTreeCellRenderer.secondaryNodeOpenImage);
  private static final ImageIcon secondaryNodeOpenHoverIcon =new ImageIcon(KodexTreeCellRenderer.secondaryNodeOpenHoverImage);
  private static final ImageIcon secondaryNodeClosedIcon =new ImageIcon(KodexTreeCellRenderer.secondaryNodeClosedImage);
  private static final ImageIcon secondaryNodeClosedHoverIcon =new ImageIcon(KodexTreeCellRenderer.secondaryNodeClosedHoverImage);

  static {
    // Blocks class initialisation until the ten node images registered here finish loading; an
    // interrupt ends the wait early and is ignored. MediaTracker needs a component, hence the
    // throwaway JPanel.
    final MediaTracker tracker = new MediaTracker(new JPanel());
    tracker.addImage(nodeOpenImage, 0);
    tracker.addImage(nodeClosedImage, 1);
    tracker.addImage(nodeOpenHoverImage, 2);
    tracker.addImage(nodeClosedHoverImage, 3);
    tracker.addImage(mainNodeOpenImage, 4);
    tracker.addImage(mainNodeOpenHoverImage, 5);
    tracker.addImage(mainNodeOpenSelectedImage, 6);
    tracker.addImage(mainNodeClosedImage, 7);
    tracker.addImage(mainNodeClosedHoverImage, 8);
    tracker.addImage(mainNodeClosedSelectedImage, 9);
    try {
      tracker.waitForAll();
    }
    catch (InterruptedException ex) {}
  }
  
  @Override
  public final void install(final JTree tree) {
	    // Seeds the selection path so the first paint already highlights it.
	    this.selectionPath2 = tree.getSelectionPath();
	    this.addListeners(tree);
	    // A row height of 0 makes JTree ask the renderer for each row's height, so the ROW_HEIGHTS
	    // values take effect.
	    tree.setRowHeight(0);
	    tree.setRootVisible(false);
	    // Recorded for isInstalledOn; uninstall clears it.
	    this.tree = tree;
	  }
	  
	  @Override
	  public final void uninstall(final JTree tree) {
	    this.removeListeners(tree);
	    this.tree = null;
	  }
	  
	  @Override
	  public final boolean isInstalledOn(final JTree tree) {
	    return this.tree == tree;
	  }
	  
	  @Override
	  public final void addListeners(final JTree tree) {
	    // The same listener instances are added here and removed in removeListeners, so both must
	    // use these fields.
	    tree.addMouseListener(this.mouseListener);
	    tree.addMouseMotionListener(this.mouseMotionListener);
	    tree.addTreeSelectionListener(this.treeSelectionListener);
	    tree.addKeyListener(this.keyListener);
	  }
	  
	  @Override
	  public final void removeListeners(final JTree tree) {
	    tree.removeMouseListener(this.mouseListener);
	    tree.removeMouseMotionListener(this.mouseMotionListener);
	    tree.removeTreeSelectionListener(this.treeSelectionListener);
	    tree.removeKeyListener(this.keyListener);
	  }
	  
	  
	  /**
	   * Keyboard navigation on the selected path: Enter or Space toggles it, Right expands it and
	   * steps to the first child, Left collapses it or moves to the parent.
	   */
	  private KeyListener keyListener = new KeyAdapter() {
	    public void keyPressed(final KeyEvent e) {
	      final Object o = e.getComponent();
	      if (o instanceof JTree) {
	        final JTree tree = (JTree)o;
	        final TreePath selPath = tree.getSelectionPath();
	        // A path count above 1 excludes the hidden root.
	        if (selPath != null && selPath.getPathCount() > 1) {
	          if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
	            if (tree.isExpanded(selPath)) {
	              tree.collapsePath(selPath);
	            }
	            else {
	              tree.expandPath(selPath);
	            }
	          }
	          if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
	            tree.expandPath(selPath);
	            // A leaf can't expand, so Right leaves its selection in place; otherwise row + 1
	            // is the first child.
	            if (tree.isExpanded(selPath)) {
	              final int row = tree.getRowForPath(selPath);
	              tree.setSelectionRow(row + 1);
	            }
	          }
	          if (e.getKeyCode() == KeyEvent.VK_LEFT) {
	            // JTree counts a leaf as collapsed, so Left on a leaf selects its parent.
	            if (tree.isCollapsed(selPath)) {
	              tree.setSelectionPath(selPath.getParentPath());
	            }
	            else {
	              tree.collapsePath(selPath);
	            }
	          }
	        }
	      }
	    }
	  };
	  
	  /**
	   * A press in the rightmost 35 pixels of a row's bounds toggles that row; presses elsewhere
	   * do nothing here.
	   */
	  private MouseListener mouseListener = new MouseAdapter() {
	    public void mousePressed(final MouseEvent e) {
	      final Component c = e.getComponent();
	      if (c instanceof JTree) {
	        final JTree tree = (JTree)c;
	        final TreePath path = tree.getPathForLocation(e.getX(), e.getY());
	        final Rectangle bounds = tree.getPathBounds(path);
	        if (bounds != null && e.getX() > bounds.x + bounds.width - 35) {
	          if (tree.isExpanded(path)) {
	            tree.collapsePath(path);
	          }
	          else {
	            tree.expandPath(path);
	          }
	        }
	      }
	    }
	  };
	  
	  /**
	   * Hover tracking: entering a row's toggle strip sets focusedValue and lastPath, and leaving
	   * all rows clears them; each change repaints the tree.
	   */
	  private MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {
	    public void mouseMoved(final MouseEvent e) {
	      final Component c = e.getComponent();
	      if (c instanceof JTree) {
	        final JTree tree = (JTree)c;
	        final TreePath path = tree.getPathForLocation(e.getX(), e.getY());
	        final int row = tree.getRowForLocation(e.getX(), e.getY());
	        final Rectangle bounds = tree.getPathBounds(path);
	        // row > 0 skips the first visible row, and the lastPath check avoids repeated updates
	        // while moving within one strip.
	        if (bounds != null && path != KodexTreeCellRenderer.this.lastPath && row > 0 && e.getX() > bounds.x + bounds.width - 35) {
	          // On an expanded row the focus goes to the tree's last selected node rather than to
	          // the hovered one.
	          if (tree.isExpanded(path)) {
	            KodexTreeCellRenderer.this.focusedValue = tree.getLastSelectedPathComponent();
	          }
	          else {
	            KodexTreeCellRenderer.this.focusedValue = path.getLastPathComponent();
	          }
	          KodexTreeCellRenderer.this.lastPath = path;
	          c.repaint();
	        }
	        else if (row == -1) {
	          // Moving inside a row but outside its strip keeps the previous hover state; only
	          // leaving all rows clears it.
	          KodexTreeCellRenderer.this.focusedValue = null;
	          KodexTreeCellRenderer.this.lastPath = null;
	          c.repaint();
	        }
	      }
	    }
	  };
	  
	  private TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {
	    public void valueChanged(final TreeSelectionEvent e) {
	      // The new lead path is null when the selection is cleared, which turns path highlighting
	      // off.
	      KodexTreeCellRenderer.this.selectionPath2 = e.getNewLeadSelectionPath();
	      final Object o = e.getSource();
	      if (o instanceof JTree) {
	        final JTree tree = (JTree)o;
	        // Repaints the whole tree, since ancestor rows change colour along with the selected
	        // row.
	        tree.repaint();
	      }
	    }
	  };
	  private JTree tree;
}
