/*
 * Draws each Swing tooltip as a stretched background image picked from five pictures, with the tip
 * text on it and, for button targets, a short key-binding hint drawn at the right. createUI hands
 * one shared instance to every tooltip, so the font and delimiter set by installUI apply to all
 * tips. installUI also sets the border whose insets both getPreferredSize and paint rely on.
 * getPreferredSize widens the tip by the accelerator width that paint later keeps free, and both
 * get the hint text through getAcceleratorText. When the pointer leaves the tip, it is hidden
 * through the shared ToolTipManager.
 */
package hu.beltelix.hvgorac.kodex;

import jComponents.ColorProvider;
import jComponents.ToolTipLocationProvider;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.plaf.BorderUIResource;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.View;

import sun.swing.SwingUtilities2;

public class KodexToolTipUI extends BasicToolTipUI implements MouseListener {
	
	/**
	 * Indexes into tipImages, so the image list must keep this order; paint computes 0 to 3 as
	 * (left?0:1)+(up?0:2).
	 */
	private static final int CORNER_UL_INDEX = 0;
	private static final int CORNER_UR_INDEX = 1;
	private static final int CORNER_DL_INDEX = 2;
	private static final int CORNER_DR_INDEX = 3;
	private static final int ARROW_INDEX = 4;
	
	/**
	 * Returns the same instance whatever c is, so the instance fields are shared by every
	 * installed tip.
	 */
	public static ComponentUI createUI( JComponent c )
	{
		return SHARED_UI;
	}

	// toggling the manager hides the tip that is currently shown
	public void mouseExited(MouseEvent e) {
		ToolTipManager.sharedInstance().setEnabled( false );
		ToolTipManager.sharedInstance().setEnabled( true );
	}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	
	public void installUI( JComponent c )
	{
		super.installUI( c );
		toolTip = (JToolTip)c;
		toolTip.setOpaque( false );
		toolTip.setBackground( null );
		
		// Removing the listener first keeps it registered only once if installUI runs again on the
		// same tip.
		toolTip.removeMouseListener( this );		
		toolTip.addMouseListener( this );

		Font tipFont = c.getFont();		
		// Accelerator hints use a font two points smaller than the tip font, e.g. 12 pt for a 14
		// pt tip.
		smallFont = new Font( tipFont.getName(), tipFont.getStyle(), tipFont.getSize()-2 );
		acceleratorDelimiter = UIManager.getString( "MenuItem.acceleratorDelimiter" );
		// Falls back to a hyphen, so a modifier and a key read as e.g. Ctrl-S when the look and
		// feel sets no delimiter.
		if ( acceleratorDelimiter == null ) { acceleratorDelimiter ="-"; }
		
		// The empty border gives the tip insets equal to TIP_INSETS, which text placement and
		// preferred size both read.
		toolTip.setBorder( tipBorder );		
	}
	
	public void uninstallUI( JComponent c )
	{
		super.uninstallUI( c );
		c.removeMouseListener( this );		
		toolTip = null;
	}

	public void paint(Graphics g, JComponent c) {
		// The tip and its parent are made non-opaque so Swing fills no background behind the
		// image; SrcOver then blends the image's transparent pixels over what lies beneath.
		if( c.isOpaque() ) {
			c.setOpaque(false);
			c.setBackground( null );
		}
		Composite oldComposite = null;
    	Graphics2D g2D = null;
		if( g instanceof Graphics2D ) {
			g2D = (Graphics2D)g;
			oldComposite = g2D.getComposite();
			g2D.setComposite( AlphaComposite.SrcOver );
		} 
		JToolTip tip = (JToolTip)c;
		Object parent = tip.getParent();
		if( parent != null ) {
			if( ((Component)parent).isOpaque() ) {
				if( parent instanceof JComponent ) { ((JComponent)tip.getParent()).setOpaque(false); }
				tip.getParent().setBackground( null );
			}
		}
		JComponent tipTarget = tip.getComponent();
		// Tips whose text is null or shorter than two characters paint nothing at all.
		if( tip.getTipText()==null || tip.getTipText().length() < 2 ) { return; }
		Rectangle tipBounds = tip.getBounds();
		Rectangle targetBounds = tipTarget.getBounds();
		Point tipCorner = new Point( 0,0 );
		SwingUtilities.convertPointToScreen( tipCorner, tip );
		tipBounds.setLocation( tipCorner );
		tipCorner = new Point( 0,0 );
		SwingUtilities.convertPointToScreen( tipCorner, tipTarget );
		targetBounds.setLocation( tipCorner );
		boolean left = true;
		boolean up = true;
		int tipPosition = CORNER_UL_INDEX;
		if( tipTarget instanceof ToolTipLocationProvider ) {
			// pick the corner image from where the tip lies relative to its target
			Point tipLocation = tip.getLocationOnScreen();
			Point targetLocation = tipTarget.getLocationOnScreen();
			// Example: a tip above and to the left of its target clears both flags, giving 1 + 2 =
			// 3, the lower-right image; a tip below and to the right keeps both flags, giving 0,
			// the upper-left image.
			if( tipLocation.getX() < targetLocation.getX() ) { left = false; }
			if( tipLocation.getY() < targetLocation.getY() ) { up = false; }
			tipPosition = (left?0:1) +(up?0:2);
		} else {
			// Targets that don't report a location get the upper-right image when laid out
			// right-to-left, and the up image otherwise.
			if( tipTarget.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT ) {
				tipPosition = CORNER_UR_INDEX;	
			} else {
				tipPosition = ARROW_INDEX;
			}
		}
		// The chosen image covers the whole tip, with TIP_INSETS passed as its scale-9 insets.
		Scale9Panel.paintScale9( g, 0,0, c.getWidth(), c.getHeight(), (Image)tipImages.get( tipPosition ), TIP_INSETS, c );
		Font font = c.getFont();
		FontMetrics fm = SwingUtilities2.getFontMetrics(c, g, font);
		
		Dimension size = c.getSize();
		// Targets that implement ColorProvider choose the text colour; for other targets the tip's
		// own foreground is used.
		if( tipTarget instanceof ColorProvider ) {
			g.setColor( ((ColorProvider)tipTarget).getColor() );
		} else {
			g.setColor( c.getForeground() );
		}
		String tipText = tip.getTipText();
		if (tipText == null) {
			tipText = "";
		}		
		String accelString = getAcceleratorText( tip );
		
		// accelBL is measured with smallFont because the hint is drawn in it; it is 0 when there
		// is no accelerator.
		int accelBL = acceleratorWidth(c, SwingUtilities2.getFontMetrics(c, g, smallFont), accelString);
		Insets insets = tip.getInsets();
		// Text gets 3 px of padding on each side and leaves accelBL free at the right. Example: a
		// 200 px tip with 12 px side insets and a 40 px hint (accelBL 52) gets a text area 118 px
		// wide, starting at x 15.
		Rectangle paintTextR = new Rectangle(
			     insets.left + 3,
			     insets.top,
			     size.width - (insets.left + insets.right) - 6 - accelBL,
			     size.height - (insets.top + insets.bottom));
			 View v = (View) c.getClientProperty(BasicHTML.propertyKey);
			 int textHeight = 0;
			 // HTML tips are painted through their View, and the hint lines up with the HTML
			 // baseline; plain text uses the font ascent as its baseline.
			 if (v != null) {
			     v.paint(g, paintTextR);
			     textHeight = BasicHTML.getHTMLBaseline(v, paintTextR.width, paintTextR.height);
			 } else {
			     g.setFont(font);
			     SwingUtilities2.drawString(tip, g, tipText, paintTextR.x, paintTextR.y + fm.getAscent());
			     textHeight = fm.getAscent();
			 }
			
			 if (!accelString.equals("")) {
				 g.setFont(smallFont);
				 g.setColor( MetalLookAndFeel.getPrimaryControlDarkShadow() );
			     // In the same example the hint starts at x 200 - 1 - 12 - 52 + 12 - 3 = 144 and
			     // ends at 184, inside the strip that was kept free.
			     SwingUtilities2.drawString(tip, g, accelString,
			    		 tip.getWidth() - 1 - insets.right - accelBL + 12 -3, paintTextR.y + textHeight);
			 }
		 if( g2D != null ) {
			 g2D.setComposite( oldComposite );
		 }
	}

	/**
	 * Returns the hint width plus a fixed 12 px gap in front of it; for an empty string it returns
	 * 0, so no space is kept.
	 */
	private static int acceleratorWidth(JComponent c, FontMetrics fm, String accelString) {
		if (accelString.equals("")) {
		    return 0;
		}
		return 12 + SwingUtilities2.stringWidth(c, fm, accelString);
	}

	public Dimension getPreferredSize( JComponent c )
	{
		// The border is reset before super measures the tip, so the preferred size always includes
		// TIP_INSETS.
		c.setOpaque( false );
		c.setBackground( null );
		c.setBorder( tipBorder );
		Dimension size = super.getPreferredSize( c );
		String accelString = getAcceleratorText( (JToolTip)c );
		if (!accelString.equals("")) {		  
		  int accelBL = acceleratorWidth(c, c.getFontMetrics( smallFont ), accelString );
		  // Adds the same width that paint takes away from the text area, so the text and the hint
		  // both fit.
		  size.width += accelBL;
		}
		return size;
	}
	private static boolean isAcceleratorHidden() {
		// When the key is absent, accelerators are shown.
		Boolean b = (Boolean)UIManager.get("ToolTip.hideAccelerator");
		if (b != null) {
		    return b.booleanValue();
		}
		return false;
	}

	private String getAcceleratorText( JToolTip tip ) {
		// resolveAcceleratorText reads the toolTip field, so the tip is stored there for the call
		// and the field is left null afterwards.
		this.toolTip = tip;
		String text = resolveAcceleratorText();
		this.toolTip = null;
		return text;
	}

	private String resolveAcceleratorText() {
		if (toolTip == null || isAcceleratorHidden()) {
			return "";
		} else {
			JComponent comp = toolTip.getComponent();
			// Only button targets show a hint.
			if (!(comp instanceof AbstractButton)) {
				return "";
			} else {
				KeyStroke[] keys;
				// Only the first key in the window-wide input map is used; a null result or an
				// empty array yields an empty string.
				keys = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).keys();
				if (keys == null) {
					return "";
				}
				String controlKeyStr = "";
				if (keys.length > 0) {
					int mod = keys[0].getModifiers();
					controlKeyStr = KeyEvent.getKeyText(keys[0].getKeyCode());
					if (mod != 0) {
						// Example: Ctrl plus S gives the modifier text, the delimiter and the key
						// text, i.e. Ctrl-S with the default delimiter; a binding with no
						// modifiers shows just the key.
						controlKeyStr = KeyEvent.getKeyModifiersText(mod) + acceleratorDelimiter + controlKeyStr;
					}
				}
				return controlKeyStr;
			}
		}
	}

	private Font smallFont;
	private JToolTip toolTip;
	private String acceleratorDelimiter;
	/**
	 * Public so the same insets can serve as the border and as the image's stretch margins.
	 */
	public static final Insets TIP_INSETS = new Insets( 14,12,14,12 );
	private static final EmptyBorder tipBorder = new BorderUIResource.EmptyBorderUIResource( TIP_INSETS );

	private static final Image upperLeftImage = KodexUtils.getImage( "toolTipUL.png"  );
	private static final Image upperRightImage = KodexUtils.getImage( "toolTipUR.png"  );
	private static final Image lowerLeftImage = KodexUtils.getImage( "toolTipDL.png"  );
	private static final Image lowerRightImage = KodexUtils.getImage( "toolTipDR.png"  );
	private static final Image upImage = KodexUtils.getImage( "toolTipU.png"  );
	private static final List tipImages = Collections.unmodifiableList( Arrays.asList( new Image[] { upperLeftImage, upperRightImage, lowerLeftImage, lowerRightImage, upImage } ));
	private static KodexToolTipUI SHARED_UI = new KodexToolTipUI();

	static { 
		// Blocks class initialisation until the four corner images have loaded; an interrupt just
		// ends the wait early.
		MediaTracker tracker = new MediaTracker( new JPanel() );
		tracker.addImage( upperLeftImage,0 );  tracker.addImage( upperRightImage,1 );
		tracker.addImage( lowerLeftImage,2 );  tracker.addImage( lowerRightImage,3 );
		try { tracker.waitForAll(); } catch ( InterruptedException x ) { }		
	}
}
