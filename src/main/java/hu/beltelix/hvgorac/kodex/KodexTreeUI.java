/*
 * Tree look that places rows at x 0 and sizes node bounds from the width of the enclosing
 * viewport, or of the tree when there is no viewport. A hierarchy listener keeps the tracked
 * viewport in step with the tree's parent. A change listener on that viewport reads its width
 * again. Each change of width calls configureLayoutCache, so nodes are measured again through
 * NodeDimensionsHandler. updateRenderer uninstalls the old KodexTreeCellRenderer from the tree and
 * installs the new one.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.AbstractLayoutCache;
import javax.swing.tree.TreeCellRenderer;

public class KodexTreeUI extends BasicTreeUI {
	
	/**
	 * Swing calls this factory per component, so each tree gets its own instance with its own
	 * listeners and width.
	 */
	public static ComponentUI createUI(final JComponent c)
	{
		return new KodexTreeUI();
	}
	/**
	 * tree and cellRenderer are set before super.installUI because the listeners and width logic
	 * use them; a tree that already has a parent is synced now, since that parent was set before
	 * the listener was added.
	 */
	public void installUI(final JComponent c)
	{
		if (c == null)
		{
			throw new NullPointerException("null component passed to BasicTreeUI.installUI()");
		}
		tree = (JTree) c;
		cellRenderer = tree.getCellRenderer();
		tree.addHierarchyListener(hierarchyListener);
		if(tree.getParent()!=null)
		{
			tree.getParent();
			syncViewport();
			updateWidth();
		}
		super.installUI(c);
	}
	/**
	 * The viewport listener is removed only when the current parent is a viewport.
	 */
	public void uninstallUI(final JComponent c)
	{
		super.uninstallUI(c);
		c.removeHierarchyListener(hierarchyListener);
		if (c.getParent() instanceof JViewport)
		{
			((JViewport) c.getParent()).removeChangeListener(viewportListener);
		}
	}
	/**
	 * Returning 0 starts every row at the left edge whatever its depth; the node dimensions add
	 * only leg buffers on top.
	 */
	protected int getRowX(int row, int level)
	{
		return 0;
	}
	protected void prepareForUIInstall()
	{
		super.prepareForUIInstall();
		leftToRight = tree.getComponentOrientation().isLeftToRight();
	}
	protected TreeCellRenderer createDefaultCellRenderer()
	{
		return new KodexTreeCellRenderer();
	}
	protected void updateRenderer()
	{
		if(cellRenderer instanceof KodexTreeCellRenderer)
			((KodexTreeCellRenderer)cellRenderer).uninstall(tree);
		cellRenderer = tree.getCellRenderer();
		if(cellRenderer instanceof KodexTreeCellRenderer)
			((KodexTreeCellRenderer)cellRenderer).install(tree);
		super.updateRenderer();
	}
	protected AbstractLayoutCache.NodeDimensions createNodeDimensions()
	{
		return new NodeDimensionsHandler();
	}
	/**
	 * Returns early while the parent is still the tracked viewport, so the listener is not added
	 * twice; otherwise the listener moves from the old viewport to the new one, or viewport is
	 * cleared.
	 */
	protected final void syncViewport()
	{
		// Sync the viewport's viewportSize with us.

		if(viewport==tree.getParent()) return;
		if (viewport != null)
			viewport.removeChangeListener(viewportListener);
		
		if (tree.getParent() instanceof JViewport)
		{
			viewport = (JViewport) tree.getParent();
			viewport.addChangeListener(viewportListener);
			updateWidth();
		}
		else
			viewport = null;
	}
	/**
	 * The layout cache is reconfigured only when the width changes, e.g. from 400 to 420; the
	 * tree's own width is read when there is no viewport.
	 */
	protected final void updateWidth()
	{
		if (viewport != null)
		{
			int vpw;
			if ((vpw = viewport.getExtentSize().width) != viewportWidth)
			{
				viewportWidth = vpw;
				configureLayoutCache();
			}
		}
		else
		{
			int vpw;
			if ((vpw = tree.getWidth()) != viewportWidth)
			{
				viewportWidth = vpw;
				configureLayoutCache();
			}
		}
	}
	/**
	 * Viewport changes also come from scrolling; updateWidth ignores those that leave the width
	 * unchanged.
	 */
	private ChangeListener viewportListener = new ChangeListener()
	{
		public void stateChanged(ChangeEvent e)
		{
			syncViewport();
			updateWidth();
		}
	};
	private HierarchyListener hierarchyListener = new HierarchyListener()
	{
		public void hierarchyChanged(HierarchyEvent e)
		{
			syncViewport();
		}
	};

	class NodeDimensionsHandler extends AbstractLayoutCache.NodeDimensions
	{
		public Rectangle getNodeDimensions(Object value, final int row, final int depth, final boolean expanded, final Rectangle size)
		{
			if (size != null)
			{

				// nodeIndent starts at 0 and gains one horizontal leg buffer for a visible root at
				// row 0 and another for an expanded node.
				int nodeIndent = getRowX(row, depth);
				int width;
				if (tree.isRootVisible() && row==0)
					nodeIndent += getHorizontalLegBuffer();

				if (expanded)
					nodeIndent += getHorizontalLegBuffer();

				if (!tree.isFixedRowHeight())
				{
					// with variable row heights the renderer is laid out
					// at the available width to measure its height
					width = tree.getVisibleRect().width;
					if (width > nodeIndent)
						width -= nodeIndent;
					else
						width = 1; // So editor will show up, must be > 0
					Component comp = currentCellRenderer.getTreeCellRendererComponent(tree,
							value,
							false,
							expanded,
							true, // Leaf
							row,
							false);

					// One CellRendererPane is created lazily and reused for every measurement.
					CellRendererPane pane = rendererPane;
					if (pane == null)
					{
						rendererPane = pane = new CellRendererPane();
					}
					pane.add(comp);
					comp.setVisible(true);
					// Bounds are set to the available width before the preferred size is read, so
					// a wrapping renderer reports its height for that width; the node width
					// becomes preferred width plus indent.
					comp.setBounds(0, 0, width, comp.getPreferredSize().height);
					pane.validate();
					Dimension prefSize = comp.getPreferredSize();
					size.width = prefSize.width + nodeIndent;
					size.height = prefSize.height;
				}
				else
				{

					// The width is the width of the viewport, and no reason
					// to indent by the depth.
					width = viewportWidth;
					// A width of 0 means no width has been read yet, so the renderer's preferred
					// width is used instead.
					if (width == 0)
					{
						size.width = currentCellRenderer.getTreeCellRendererComponent(tree,
								value,
								false,
								expanded,
								true, // Leaf
								row,
								false).getPreferredSize().width;
					}
					else if (depth == 0)
					{
						// Depth 0 rows fill the width less their indent; a deeper row with width
						// 300 and indent 0 gets 300 - 0 - 12 = 288.
						size.width = width - nodeIndent;

					}
					else
					{
						// 12 pixels are kept free at the right edge
						size.width = width - nodeIndent - 12;

					}

				}
				size.x = nodeIndent;
			}
			return size;
		}
	}
	/**
	 * Last width read by updateWidth; it stays 0 until a width is read, which makes fixed-height
	 * rows fall back to preferred widths.
	 */
	int viewportWidth;
	boolean leftToRight;
	protected JTree tree;
	private JViewport viewport;
	private TreeCellRenderer cellRenderer;
}
