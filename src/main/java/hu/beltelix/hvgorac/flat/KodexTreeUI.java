/*
 * Lays out the tree so every row starts at x 0 and spans the width of the enclosing viewport, or
 * the tree's own width when there is no viewport, leaving indentation to the cell renderer. A
 * hierarchy listener watches for parent changes and moves a change listener onto the current
 * JViewport. Each viewport change refreshes cachedWidth, and a changed width reconfigures the
 * layout cache so NodeDimensionsHandler recomputes row bounds. When renderers are
 * KodexTreeCellRenderer instances, updateRenderer uninstalls the previous one and installs the
 * current one on the tree.
 */
package hu.beltelix.hvgorac.flat;

import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.TreeCellRenderer;

public class KodexTreeUI extends BasicTreeUI{
	
	
	  public static ComponentUI createUI(final JComponent c) {
	    return new KodexTreeUI();
	  }
	  
	  /**
	   * Fields are set and the viewport is hooked before super.installUI, because the listeners
	   * and updateWidth read this.tree; a tree not yet in a container is picked up later by the
	   * hierarchy listener.
	   */
	  public void installUI(final JComponent c) {
	    if (c == null) {
	      throw new NullPointerException("null component passed to BasicTreeUI.installUI()");
	    }
	    this.tree = (JTree)c;
	    this.cellRenderer = this.tree.getCellRenderer();
	    this.tree.addHierarchyListener(this.hierarchyListener);
		if(this.tree.getParent()!=null){
			this.updateViewport();
			this.updateWidth();
		}
	    super.installUI(c);
	  }
	  
	  public void uninstallUI(final JComponent c) {
	    super.uninstallUI(c);
	    c.removeHierarchyListener(this.hierarchyListener);
	    if (c.getParent() instanceof JViewport) {
	      ((JViewport)c.getParent()).removeChangeListener(this.viewportListener);
	    }
	  }
	  
	  /**
	   * Every row starts at x 0 regardless of depth.
	   */
	  protected int getRowX(final int row, final int depth) {
	    return 0;
	  }
	  
	  protected void prepareForUIInstall() {
	    super.prepareForUIInstall();
	    this.leftToRight = this.tree.getComponentOrientation().isLeftToRight();
	  }
	  
	  protected TreeCellRenderer createDefaultCellRenderer() {
	    return new KodexTreeCellRenderer();
	  }
	  
	  protected void updateRenderer() {
	    // Detaches the previous renderer's listeners before switching, so it stops reacting to
	    // this tree.
	    if (this.cellRenderer instanceof KodexTreeCellRenderer) {
	      ((KodexTreeCellRenderer)this.cellRenderer).uninstall(this.tree);
	    }
	    this.cellRenderer = this.tree.getCellRenderer();
	    if (this.cellRenderer instanceof KodexTreeCellRenderer) {
	      ((KodexTreeCellRenderer)this.cellRenderer).install(this.tree);
	    }
	    super.updateRenderer();
	  }
	  
	  protected AbstractLayoutCache.NodeDimensions createNodeDimensions() {
	    return new NodeDimensionsHandler();
	  }
	  
	  protected final void updateViewport() {
	    // Nothing to do while the parent is still the tracked viewport.
	    if (this.viewport == this.tree.getParent()) {
	      return;
	    }
	    if (this.viewport != null) {
	      this.viewport.removeChangeListener(this.viewportListener);
	    }
	    if (this.tree.getParent() instanceof JViewport) {
	      this.viewport = (JViewport) this.tree.getParent();
	      this.viewport.addChangeListener(this.viewportListener);
	      this.updateWidth();
	    }
	    else {
	      this.viewport = null;
	    }
	  }
	  
		/**
		 * Reconfigures only when the width actually changes; for example, when the viewport goes
		 * from 400 to 500 wide, cachedWidth becomes 500 and rows are re-measured to 500.
		 */
		protected final void updateWidth() {
			
			int w =0;
			if (this.viewport != null) {
				w= this.viewport.getExtentSize().width;
				if ((w == this.cachedWidth) ) {
					return;
				}
				this.cachedWidth = w;
				this.configureLayoutCache();
				return;
			}
			w = this.tree.getWidth();
			if ((w == this.cachedWidth) ) {
				return;
			}
			this.cachedWidth = w;
			this.configureLayoutCache();
		}

	  
	  int cachedWidth;
	  boolean leftToRight;
	  protected JTree tree;
	  private JViewport viewport;
	  private TreeCellRenderer cellRenderer;
	  private ChangeListener viewportListener = new ChangeListener() {
	    public void stateChanged(final ChangeEvent e) {
	      updateWidth();
	    }
	  };
	  private HierarchyListener hierarchyListener = new HierarchyListener() {
	    public void hierarchyChanged(final HierarchyEvent e) {
	      // Only parent changes matter, since they can move the tree into or out of a viewport.
	      if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0x0) {
	        updateViewport();
	      }
	    }
	  };

	  public class NodeDimensionsHandler extends BasicTreeUI.NodeDimensionsHandler {
			// Rows always start at the left edge and span the cached viewport width
			@Override
			public Rectangle getNodeDimensions(Object value, int row, int depth, boolean expanded, Rectangle bounds) {
				final Rectangle dimensions = super.getNodeDimensions(value, row, depth, expanded, bounds);
				// A zero cachedWidth means no width has been measured yet, so the basic dimensions
				// are kept.
				if (cachedWidth == 0 || dimensions == null) {
					return dimensions;
				}
				dimensions.x = 0;
				dimensions.width = cachedWidth;
				return dimensions;
			}
	  }
}
