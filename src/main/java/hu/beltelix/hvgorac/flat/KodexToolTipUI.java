/*
 * Paints Swing tooltips as transparent bubble images, with a pointer variant chosen from where the
 * tip sits relative to its owner, then draws the tip text and, for buttons, a smaller accelerator
 * label. One shared instance serves every tooltip through createUI. installUI and getPreferredSize
 * force the tip non-opaque and give it the padding border. Both paint and getPreferredSize compute
 * the accelerator text, so its width is added to the size and taken out of the text area. Five
 * images are loaded once in the static block and indexed by the UPPER_LEFT to UP constants.
 */
package hu.beltelix.hvgorac.flat;

import hu.beltelix.hvgorac.kodex.Scale9Panel;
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

public class KodexToolTipUI extends BasicToolTipUI implements MouseListener
{

	private Font smallFont;
	/**
	 * Every tooltip gets this single instance, so tip, smallFont and acceleratorDelimiter hold
	 * values from whichever tooltip was installed last.
	 */
	private static KodexToolTipUI sharedInstance = new KodexToolTipUI();
	private JToolTip tip;
	private String acceleratorDelimiter;

	public KodexToolTipUI()
	{
		super();
	}
	
	public void mouseExited(MouseEvent e) 
	{
		// Switching the shared manager off and back on hides the tip that is showing when the
		// pointer leaves the tip itself.
		ToolTipManager.sharedInstance().setEnabled(false);
		ToolTipManager.sharedInstance().setEnabled(true);
	}
	
	public void mouseClicked(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
	
	public static ComponentUI createUI(JComponent c) 
	{
		// Returning the same object for each component means per-tip fields are shared across all
		// tooltips.
		return sharedInstance;
	}
	
	public void installUI(JComponent c) 
	{
		super.installUI(c);
		tip = (JToolTip)c;
		tip.setOpaque(false);
		tip.setBackground(null);
		// Removing first keeps the listener registered only once if installUI runs again on the
		// same tip.
		tip.removeMouseListener(this);
		tip.addMouseListener(this);
		Font font = c.getFont();
		// The accelerator font is two points smaller than the tip font, so a 12-point font gives
		// 10.
		smallFont = new Font(font.getName(), font.getStyle(), font.getSize() - 2);
		acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
		// Without a look-and-feel value, accelerators read like "Ctrl-S".
		if (acceleratorDelimiter == null) { acceleratorDelimiter = "-"; }
		c.setBorder(tipBorder);
	}

	public void uninstallUI(JComponent c) 
	{
		super.uninstallUI(c);
		c.removeMouseListener(this);
		tip = null;
	}
	
	private static final int UPPER_LEFT = 0;
	private static final int UPPER_RIGHT = 1;
	private static final int LOWER_LEFT = 2;
	private static final int LOWER_RIGHT = 3;
	private static final int UP = 4;
	
	
	public void paint(Graphics g, JComponent c) 
	{
		// Opacity is forced off on every paint so the transparent corners of the bubble image show
		// what lies beneath.
		if (c.isOpaque())
		{
			c.setOpaque(false);
			c.setBackground(null);
		}
		
		Composite oldComposite = null;
		if ( g instanceof Graphics2D )
		{
			final Graphics2D g2 = (Graphics2D)g;
			oldComposite = g2.getComposite();
			// SrcOver blends the image's alpha over the background; the previous composite is
			// restored at the end.
			g2.setComposite( AlphaComposite.SrcOver );
		}
		
		Font font = c.getFont();
		JToolTip tip = (JToolTip)c;
		Component p = tip.getParent();
		// The popup parent must also stop filling its background, or a solid rectangle would
		// appear behind the bubble.
		if (p != null && p.isOpaque()) 
		{
			if (p instanceof JComponent) 
			{
				((JComponent)tip.getParent()).setOpaque(false);
			}
			tip.getParent().setBackground(null);
		}
		JComponent component = null;
		component = tip.getComponent();
		// Text shorter than two characters draws nothing, not even the bubble.
		if (tip.getTipText() == null || tip.getTipText().length() < 2) return;

		int whereToDraw = UP;
		Rectangle tipBounds = tip.getBounds();
		Rectangle componentBounds = component.getBounds();
		
		Point screenOrigin = new Point(0,0);
		SwingUtilities.convertPointToScreen(screenOrigin,tip);
		tipBounds.setLocation(screenOrigin);
		screenOrigin = new Point(0,0);
		SwingUtilities.convertPointToScreen(screenOrigin,component);
		componentBounds.setLocation(screenOrigin);
		// Owners that provide a location get a corner image. A tip left of the owner sets index 1,
		// and a tip above it adds 2. For example, a tip left of and above its owner gets 3,
		// LOWER_RIGHT.
		boolean left = true, up = true;
		if (component instanceof ToolTipLocationProvider)
		{
			Point tipLocation = tip.getLocationOnScreen();			
			Point componentLocation = component.getLocationOnScreen();
			if (tipLocation.getX() < componentLocation.getX()) left = false;
			if (tipLocation.getY() < componentLocation.getY()) up = false;
			int x = 0;
			if (left == false) x = 1;
			if (up == false) x += 2;
			whereToDraw = x;
		}
		else
		{
			// Other owners use the UP image, or UPPER_RIGHT when laid out right to left.
			if (component.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT)
			{
				whereToDraw = UPPER_RIGHT;
			}
		}
		// The chosen image is drawn across the whole tip area, with tipPadding passed as the edge
		// insets.
		Scale9Panel.paintScale9(g, 0, 0, c.getWidth(), c.getHeight(), (Image)cornerImages.get(whereToDraw), tipPadding, c);

		FontMetrics metrics = SwingUtilities2.getFontMetrics(c, g, font);
		Dimension size = c.getSize();
		// Owners that implement ColorProvider choose the text colour; otherwise the tip's
		// foreground is used.
		if (component instanceof ColorProvider)
		{
            g.setColor(((ColorProvider) component).getColor());
		}
		else
		{
			g.setColor(c.getForeground());
		}
		
		String tipText = tip.getTipText();
		if (tipText == null) {
		    tipText = "";
		}

		String acceleratorText = computeAcceleratorText(tip);		

		FontMetrics smallMetrics = SwingUtilities2.getFontMetrics(c, g,
		                                                          smallFont);

		int accelBL = getAcceleratorWidth(c,smallMetrics, acceleratorText);

		Insets insets = tip.getInsets();
		// The text box starts 3 pixels inside the left inset and loses 6 pixels plus the
		// accelerator space. A 200-pixel tip with 12-pixel insets and no accelerator gives a width
		// of 170.
		Rectangle paintTextR = new Rectangle(
			insets.left + 3,
			insets.top ,
			size.width - (insets.left + insets.right) - 6 - accelBL,
			size.height - (insets.top + insets.bottom) );

		// Corner images shift the text 3 pixels down for upper corners and 3 pixels up for lower
		// corners; UP leaves it in place.
		if(whereToDraw == UPPER_LEFT || whereToDraw == UPPER_RIGHT)
		{
			paintTextR.y += 3;
		}
		else if(whereToDraw == LOWER_LEFT || whereToDraw == LOWER_RIGHT)
		{
			paintTextR.y -= 3;
		}

		// When the tip text is HTML, Swing stores a View under this key, and that view renders the
		// text instead of drawString.
		View v = (View) c.getClientProperty(BasicHTML.propertyKey);

		int textBaseline = 0;
		if (v != null) {
			v.paint(g, paintTextR);
			textBaseline = BasicHTML.getHTMLBaseline(v, paintTextR.width, paintTextR.height);
		} else {
			g.setFont(font);
			SwingUtilities2.drawString(tip, g, tipText, paintTextR.x,
						  paintTextR.y + metrics.getAscent());
			textBaseline = metrics.getAscent();
		}

		if (!acceleratorText.equals("")) {
			g.setFont(smallFont);
			g.setColor(MetalLookAndFeel.getPrimaryControlDarkShadow());
			// The accelerator starts 9 pixels after its reserved space begins. With width 200,
			// right inset 12 and accelBL 62, x is 200-1-12-62+9 = 134.
			SwingUtilities2.drawString(tip, g, acceleratorText,
						      tip.getWidth() - 1 - insets.right - accelBL + 12 - 3,
						      paintTextR.y + textBaseline);
		}

		if ( g instanceof Graphics2D )
		{
			final Graphics2D g2 = (Graphics2D)g;
			g2.setComposite(oldComposite);			
		}		
	}
	
	private static int getAcceleratorWidth(JComponent c, FontMetrics smallMetrics, String acceleratorText)
	{
		// The reserved space is a 12-pixel gap plus the text width, and 0 when there is no
		// accelerator.
		return ((acceleratorText.equals("")) ? 0 : 0 + 12 + SwingUtilities2.stringWidth(c, smallMetrics, acceleratorText));
	}

	public Dimension getPreferredSize(JComponent c) 
	{
		c.setOpaque(false);
		c.setBackground(null);
		// Setting the border before calling super makes the base size include the tipPadding
		// insets.
		c.setBorder(tipBorder);
		Dimension d = super.getPreferredSize(c);
		String acceleratorText = computeAcceleratorText((JToolTip)c);

		if (!acceleratorText.equals("")) {
			d.width += getAcceleratorWidth(
					                                             c, c.getFontMetrics(smallFont),
					                                             acceleratorText);
		}

		return d;
	}

	private static boolean isAcceleratorHidden() {
		// A look and feel can hide accelerators through this key; a missing key means they are
		// shown.
		Boolean b = (Boolean)
		    UIManager.get("ToolTip.hideAccelerator");
		if (b != null) {
			return b.booleanValue();
		}
		return false;
	}

	// Temporarily stores the tool tip in the shared field and clears it afterwards
	private String computeAcceleratorText(JToolTip tip) {
		// getAcceleratorText reads the field, and clearing it afterwards leaves tip null after
		// every paint or size query.
		this.tip = tip;
		String accelText = getAcceleratorText();
		this.tip = null;
		return accelText;
	}

	private String getAcceleratorText()
	{
		String acceleratorText = "";

		if (tip != null && !isAcceleratorHidden())
		{
			JComponent comp = tip.getComponent();
			// Only buttons get accelerator text; other owners return an empty string.
			if (comp instanceof AbstractButton)
			{
				KeyStroke[] keys = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).keys();
				if (keys != null)
				{
					// The loop stops after the first key, so only one key stroke from the
					// window-wide input map is shown.
					for (int i = 0; i < keys.length; i++)
					{
						int mod = keys[i].getModifiers();
						acceleratorText = KeyEvent.getKeyText(keys[i].getKeyCode());
						if (mod != 0)
						{
							// A modifier adds a prefix, producing text such as "Ctrl" + "-" + "S".
							acceleratorText = KeyEvent.getKeyModifiersText(mod) + acceleratorDelimiter + acceleratorText;
						}
						break;
					}

				}

			}
		}
		return acceleratorText;
	}
	
	
	/**
	 * 14 pixels top and bottom and 12 pixels left and right serve as both the border insets and
	 * the image padding.
	 */
	public static final Insets tipPadding = new Insets(14, 12, 14, 12);
	private static final EmptyBorder tipBorder = new BorderUIResource.EmptyBorderUIResource(tipPadding);
	
	
	private static final Image upperLeftImage;
	private static final Image upperRightImage;
	private static final Image lowerLeftImage;
	private static final Image lowerRightImage;
	private static final Image upImage;

	private static final List cornerImages;
	
	static {
		upperLeftImage = KodexUtils.getImage("toolTipUL.png");
		upperRightImage = KodexUtils.getImage("toolTipUR.png");
		lowerLeftImage = KodexUtils.getImage("toolTipDL.png");
		lowerRightImage = KodexUtils.getImage("toolTipDR.png");
		upImage = KodexUtils.getImage("toolTipU.png");
		// The list order must match the index constants 0 to 4 that paint uses to pick an image.
		cornerImages = Collections.unmodifiableList(Arrays.asList(upperLeftImage, upperRightImage, lowerLeftImage, lowerRightImage, upImage));
		// The MediaTracker blocks class initialisation until the registered images finish loading,
		// so the first paint has pixels to draw.
		MediaTracker mt = new MediaTracker(new JPanel());
		mt.addImage(upperLeftImage, 0);
		mt.addImage(upperRightImage, 1);
		mt.addImage(lowerLeftImage, 2);
		mt.addImage(lowerRightImage, 3);
		try {
			mt.waitForAll();
		}catch(InterruptedException e) {}
	}

	
}
