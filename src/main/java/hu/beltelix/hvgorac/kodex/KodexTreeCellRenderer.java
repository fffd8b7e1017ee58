/*
 * Renders each JTree row as a newly built panel. The top two visible levels get image backgrounds
 * and deeper levels get a flat colour; a heading row also carries a content-type icon, a separator
 * and a node icon at its right edge. install hides the root, switches the tree to per-row heights
 * and registers four listeners. Those listeners write the shared state that createCellContents
 * reads on every render: selectedValue, the node under the pointer, is drawn underlined with hover
 * icons, and every node on selectionPath is drawn with the open images. The mouse listener toggles
 * a row when pressed in its right-hand 35 px strip; the key listener adds keyboard expand and
 * collapse.
 */
package hu.beltelix.hvgorac.kodex;

import base.Document2;

import app.resources.UiResources;

import app.config.TreeItemData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.MediaTracker;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class KodexTreeCellRenderer implements UIResource, TreeCellRenderer {
	
	public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree tree, java.lang.Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		String text = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
		// A new panel and label are built for every render call; no component is reused between
		// rows.
		KodexTreeCellContents content = createCellContents(tree, value, selected, expanded, leaf, text);
		return  content.getPanel();
	}

	public KodexTreeCellContents createCellContents(javax.swing.JTree tree, java.lang.Object value, boolean scanSelected, boolean expanded, boolean leaf, String text) {
        KodexHelper helper = value instanceof KodexHelper ? (KodexHelper)value : null;
        
        int level = 0;
        TreeItemData contentType = null;
        if ( value instanceof DefaultMutableTreeNode  ) {
        	level = ((DefaultMutableTreeNode)value).getLevel();
        	if( ((DefaultMutableTreeNode)value).getUserObject() instanceof TreeItemData ) {
        		contentType = (TreeItemData)((DefaultMutableTreeNode)value).getUserObject();
        	}
        }
        else if ( value instanceof LevelHelper ) { level = ((LevelHelper)value).getLevel(); }
        // The root is hidden by install, so depth is reduced by one: a child of the root has
        // getLevel 1 and becomes level 0, a grandchild becomes 1, and the root stays at 0.
        level = Math.max( 0, level-1 );
        // Here "selected" means hovered: the node's identity is compared with what HoverListener
        // stored. scanSelected is the tree's own selection flag.
        boolean selected = value == selectedValue;
        boolean pathSelected = false;
        Object[] path = selectionPath==null ? null : selectionPath.getPath();

        if ( selectionPath != null ) {
          for ( int i = 0;  i < path.length;  i++ ) {
              // Matches by identity, so every ancestor of the lead selection, and the lead itself,
              // counts as pathSelected.
              if ( path[i] == value ) {
                  pathSelected = true;
                  break;
              }
          }
        }

        boolean mainCell = ( level < 2 );
        // Level 0 uses the main cell images and level 1 the secondary ones, with the open variant
        // on the selection path. Deeper rows are flat: the 0.50 blend when selected, the 0.25
        // blend when on the path, gray otherwise.
        JPanel panel = mainCell ? new Scale9Panel( level==0? (pathSelected?mainCellOpenImage:mainCellImage):(pathSelected?secondaryCellOpenImage:secondaryCellImage), cellPadding ) :
                      new ColoredPanel( scanSelected? darkSelectionColor : (pathSelected?lightSelectionColor:grayColor) );
        // A null layout means every child below is placed by its setBounds call.
        panel.setLayout( null );

        JLabel label = new JLabel( text );

        if ( selected  ) {
            label.setForeground( textColor );
            Map fontAttributes = new HashMap();
            fontAttributes.put( TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL );
            label.setFont(  label.getFont().deriveFont( fontAttributes ));
        }
        
      if(value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) value).getUserObject() instanceof Document2){
        if(((Document2) ((DefaultMutableTreeNode) value).getUserObject()).isHidden()){
        	// Hidden documents are drawn in italics.
        	label.setFont(new Font( label.getFont().getFamily(), label.getFont().getStyle() + Font.ITALIC, label.getFont().getSize()));
          }
      }
        int width = tree.getWidth();

        // The column offset is taken before level is clamped; only the height lookup is clamped.
        int levelOffset =  UiResources.columnWidth( level );
        // Levels past the table reuse the last height, e.g. level 4 uses rowHeights[2], 25 px.
        if ( level >= rowHeights.length ) { level = rowHeights.length -1; }
        int height = rowHeights[ level ];

        // The row is at least as wide as the tree, so backgrounds span the full width even for
        // short labels.
        width = Math.max( label.getPreferredSize().width, width );
        panel.setMinimumSize( new Dimension( width, height ));
        panel.setPreferredSize( new Dimension( width, height ));
        panel.add( label );

        ImageIcon contentTypeIcon = null;

        // Only level-0 nodes whose user object is a TreeItemData with a registered icon get a 24
        // px icon at the column offset.
        if( level==0 && contentType!=null && ( contentTypeIcon = ContentTreeIconManager.getIcon( contentType )) != null ) {
        	JLabel iconLabel = new JLabel();
        	panel.add( iconLabel );
            iconLabel.setBounds( levelOffset, 0, 24, height );
            iconLabel.setIcon( contentTypeIcon );
	   	    iconLabel.setVerticalTextPosition(JLabel.CENTER);
 	  	    iconLabel.setHorizontalTextPosition( JLabel.CENTER );              	
        }

        // Level 0 always shifts the label 24 px, even with no content-type icon, so heading labels
        // line up.
        if ( level == 0 ) { levelOffset += 24; }
        // A non-leaf heading leaves the 35 px right strip free for the separator and node icon.
        // Example: if the tree is 300 px wide and columnWidth(0) is 10, the label starts at x 34
        // and is 300 - 34 - 35 - 1 = 230 px wide.
        label.setBounds( levelOffset, 0, width - levelOffset - ((level ==0 && !leaf)? 35:0) -1, height -1 );

        if( !leaf ) {
	          JLabel iconLabel = new JLabel();
	          panel.add( iconLabel );
	          // Deeper nodes put their expand icon 10 px left of the label, 2 px further when
	          // expanded.
	          iconLabel.setBounds( levelOffset - 10 - (expanded?2:0), -2, 16, height );

              // The hover variants are chosen when the node is under the pointer, split by level 0
              // against deeper and by expanded against collapsed.
              ImageIcon niHead = level==0? (expanded? (selected?mainNodeOpenHoverIcon:mainNodeOpenIcon) : (selected?mainNodeClosedHoverIcon:mainNodeClosedIcon)) : (expanded? (selected ? nodeOpenHoverIcon : nodeOpenIcon) : (selected ? nodeClosedHoverIcon : nodeClosedIcon));
              iconLabel.setIcon( niHead );
              iconLabel.setVerticalTextPosition( JLabel.CENTER );
              iconLabel.setHorizontalTextPosition( JLabel.RIGHT );   

              if ( level==0 ) {
            	  ImageIcon icon = helper==null ? null : helper.getIcon();
            	  if( icon != null ) {
            		  label.setIcon(icon);
            		  label.setIconTextGap(8);
            	  }
            	  
                 JLabel sepLabel = new JLabel( pathSelected ? separatorOpenIcon : separatorIcon  );
      	    	 sepLabel.setBounds( width - 35,0, 2, height-1 );
      	    	 panel.add( sepLabel );      	      	  
	          // For headings, the node icon is moved from beside the label to 20 px from the right
	          // edge, next to the separator at 35 px, which lines up with the strip
	          // ToggleStripListener reacts to.
	          iconLabel.setBounds( width -20 ,0, 16, height-1 );

              	// keep the node icon and separator aligned to the right edge on resize
              	panel.addComponentListener( new KodexTreeCellRenderer$1( this, iconLabel, panel, height, sepLabel ) );
              }
        }
        return new KodexTreeCellContents( panel, label );
	}
    protected static Object unwrapUserObject(Object value) {
        // Returns the user object of a DefaultMutableTreeNode, and any other value as it is.
        return value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)value).getUserObject() : value;
    }

    public void install( JTree tree ) {
        // The current selection is taken up front so the first paint already shows the selection
        // path.
        selectionPath = tree.getSelectionPath();
        addListeners( tree );
        // A row height of 0 makes JTree ask the renderer for each row's height, so the rowHeights
        // values take effect.
        tree.setRowHeight(0);
        // Hiding the root is what the level - 1 shift in createCellContents assumes.
        tree.setRootVisible( false);
		this.tree = tree;
   }

    public void uninstall( JTree tree ) {
        removeListeners( tree );
		this.tree = null;
	}
	
    public boolean isInstalledOn( JTree tree ) {
        // Compares by identity with the tree passed to install, so it returns false after
        // uninstall.
        if ( this.tree == tree ) { return true; }
        return false;
    } 
    public void addListeners( JTree tree ) {
        tree.addMouseListener( mouseListener );
        tree.addMouseMotionListener( mouseMotionListener );
        tree.addTreeSelectionListener( selectionListener );
        tree.addKeyListener( keyListener );
    }

    public void removeListeners( JTree tree ) {
        tree.removeMouseListener( mouseListener );
        tree.removeMouseMotionListener( mouseMotionListener );
        tree.removeTreeSelectionListener( selectionListener );
        tree.removeKeyListener( keyListener );
	}

    /**
     * Node under the mouse pointer, or null; written by HoverListener.
     */
    protected Object selectedValue;

    /**
     * Last hovered path, kept so the tree is repainted only when the pointer moves to a different
     * row.
     */
    protected TreePath cachedPath; 
    /**
     * Lead selection path, written by SelectionPathListener and read on every render.
     */
    protected TreePath selectionPath;
    
    private KeyListener keyListener = new KodexTreeCellRenderer$2( this );
    
    private MouseListener mouseListener = new ToggleStripListener();

    private MouseMotionListener mouseMotionListener = new HoverListener();

    private TreeSelectionListener selectionListener = new SelectionPathListener();
    private JTree tree;

    /**
     * Row heights in pixels for levels 0, 1, and 2 and deeper.
     */
    private static final int[] rowHeights = new int[] { 34, 29, 25 };
    /**
     * Passed to Scale9Panel along with the level-0 and level-1 background images.
     */
    private static final Insets cellPadding = new Insets( 1, 2, 1, 2);

	private static final Image mainCellImage = KodexUtils.getImage( "mainCell.png"  );
	private static final Image mainCellOpenImage = KodexUtils.getImage( "mainCellOpen.png"  );
	
	private static final Image mainSeparatorImage = KodexUtils.getImage( "mainSeparator.png"  );
	private static final Image mainSeparatorOpenImage = KodexUtils.getImage( "mainSeparatorOpen.png"  );

	private static final Image secondaryCellImage = KodexUtils.getImage( "secondaryCell.png"  );
	private static final Image secondaryCellOpenImage = KodexUtils.getImage( "secondaryCellOpen.png"  );
	
	private static final Image nodeOpenImage = KodexUtils.getImage( "nodeOpen.png"  );
	private static final Image nodeClosedImage = KodexUtils.getImage( "nodeClosed.png"  );
	private static final Image nodeOpenHoverImage = KodexUtils.getImage( "nodeOpenHover.png"  );
	private static final Image nodeClosedHoverImage = KodexUtils.getImage( "nodeClosedHover.png"  );
	private static final Image mainNodeOpenImage = KodexUtils.getImage( "mainNodeOpen.png"  );
	private static final Image mainNodeOpenHoverImage = KodexUtils.getImage( "mainNodeOpenHover.png"  );
	private static final Image mainNodeClosedImage = KodexUtils.getImage( "mainNodeClosed.png"  );
	private static final Image mainNodeClosedHoverImage = KodexUtils.getImage( "mainNodeClosedHover.png"  );

	
	static { 
		// Blocks class initialisation until all fourteen images have loaded; an interrupt just
		// ends the wait.
		MediaTracker tracker = new MediaTracker( new JPanel() );
		tracker.addImage( mainCellImage,0 );  tracker.addImage( mainCellOpenImage,1 );
		tracker.addImage( mainSeparatorImage,2 );  tracker.addImage( mainSeparatorOpenImage,3 );
		tracker.addImage( secondaryCellImage,4 );  tracker.addImage( secondaryCellOpenImage,5 );
		tracker.addImage( nodeOpenImage,6 );  tracker.addImage( nodeClosedImage,7 );
		tracker.addImage( nodeOpenHoverImage,8 );  tracker.addImage( nodeClosedHoverImage,9 );
		tracker.addImage( mainNodeOpenImage,10 );  tracker.addImage( mainNodeOpenHoverImage,11 );
		tracker.addImage( mainNodeClosedImage,12 );  tracker.addImage( mainNodeClosedHoverImage,13 );
		try { tracker.waitForAll(); } catch ( InterruptedException x ) { }		
	}

	private static final Color grayColor = new ColorUIResource ( 172,172,172 );
	private static final Color yellowColor = new ColorUIResource ( 253,212,79 );
	private static final Color lightSelectionColor = KodexUtils.blendColors(grayColor, yellowColor, 0.25f);
	/**
	 * Deeper selected rows use the 0.50 blend of gray and yellow; rows on the selection path use
	 * the 0.25 blend.
	 */
	private static final Color darkSelectionColor = KodexUtils.blendColors(grayColor, yellowColor, 0.50f);

	/**
	 * Colour of the hovered row's label text.
	 */
	private static final Color textColor = new ColorUIResource( 137, 32,52 ); 


	private static final ImageIcon nodeOpenIcon = new ImageIcon( nodeOpenImage );
	private static final ImageIcon nodeClosedIcon = new ImageIcon( nodeClosedImage );
	private static final ImageIcon nodeOpenHoverIcon = new ImageIcon( nodeOpenHoverImage );
	private static final ImageIcon nodeClosedHoverIcon = new ImageIcon( nodeClosedHoverImage );

	private static final ImageIcon mainNodeOpenIcon = new ImageIcon( mainNodeOpenImage );
	private static final ImageIcon mainNodeOpenHoverIcon = new ImageIcon( mainNodeOpenHoverImage );
	private static final ImageIcon mainNodeClosedIcon = new ImageIcon( mainNodeClosedImage );
	private static final ImageIcon mainNodeClosedHoverIcon = new ImageIcon( mainNodeClosedHoverImage );
	private static final ImageIcon separatorIcon = new ImageIcon( mainSeparatorImage );
	private static final ImageIcon separatorOpenIcon = new ImageIcon( mainSeparatorOpenImage );	

	/**
	 * a press in the 35 px strip at a row's right edge (separator and node icon) toggles the row
	 */
	private final class ToggleStripListener extends java.awt.event.MouseAdapter {
		public void mousePressed(java.awt.event.MouseEvent e) {
			if (e.getComponent() instanceof JTree) {
				JTree tree = (JTree) e.getComponent();
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				// Example: for a row with bounds x 0 and width 300, a press at x greater than 265
				// toggles it. The check applies at every level, not just headings.
				Rectangle bounds = tree.getPathBounds(path);
				if (bounds != null && e.getX() > bounds.x + bounds.width - 35) {
					if (tree.isExpanded(path)) tree.collapsePath(path);
					else tree.expandPath(path);
				}
			}
		}
	}

	/**
	 * the hovered row is the one drawn underlined with the hover node icon
	 */
	private final class HoverListener extends java.awt.event.MouseMotionAdapter {
		public void mouseMoved(java.awt.event.MouseEvent e) {
			if (e.getComponent() instanceof JTree) {
				JTree tree = (JTree) e.getComponent();
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				// Paths are compared by reference; a null path (pointer off any row) clears the
				// hover.
				if (path != cachedPath) {
					cachedPath = path;
					selectedValue = path == null ? null : path.getLastPathComponent();
					tree.repaint();
				}
			}
		}
	}

	/**
	 * every ancestor row on the old and new selection path changes colour, so the tree is
	 * repainted
	 */
	private final class SelectionPathListener implements TreeSelectionListener {
		public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
			// With multiple selection, only the lead path drives the path colouring.
			selectionPath = e.getNewLeadSelectionPath();
			if (e.getSource() instanceof JTree) ((JTree) e.getSource()).repaint();
		}
	}
}
