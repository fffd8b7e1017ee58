/*
 * Paints Swing tooltips on a scale-9 image frame instead of a filled background, with an optional
 * keyboard shortcut drawn at the right. One shared instance serves every tooltip. installUI sets
 * the border, mouse listener, shortcut font and delimiter, and getPreferredSize widens the tip to
 * fit the shortcut. paint picks one of five frame images from where the tip sits relative to its
 * component, then draws the text and shortcut inside the frame insets. The frame images load once
 * in the static initializer and are picked by the index constants, so the images list order must
 * match those constants.
 */
package hu.beltelix.hvgorac.darkflat;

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

/**
 * Alter ToolTipUI for Darkflat
 * 
 */
public class KodexToolTipUI extends BasicToolTipUI implements MouseListener {

	/**
	 * Indexes into the images list and choose how far the text is nudged vertically in paint.
	 */
	private static final int UPPER_LEFT = 0;
	private static final int UPPER_RIGHT = 1;
	private static final int LOWER_LEFT = 2;
	private static final int LOWER_RIGHT = 3;
	private static final int UPPER_CENTER = 4;

	/////////////////////////////////////////////////////////////////////////////////
	// Instance
	private static KodexToolTipUI INSTANCE = new KodexToolTipUI();
	/**
	 * Every tooltip gets this same object, so the tip, acceleratorFont and delimiter fields are
	 * shared, and the last installUI call sets them.
	 */
	public static ComponentUI createUI(final JComponent c) {
		return INSTANCE;
	}


	/**
	 * Hozzuk ket tooltip alatta, kozeleben ne legyen tooltip
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		// Turning the shared manager off hides the tip that is showing; turning it straight back
		// on lets later hovers show tips again.
		ToolTipManager.sharedInstance().setEnabled(false);
		ToolTipManager.sharedInstance().setEnabled(true);
	}

	public void mouseClicked(MouseEvent e) { 
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}
 
	public void mouseReleased(MouseEvent e) {
	}

	private Font acceleratorFont;
	private JToolTip tip;
	private String delimiter;

	///////////////////////////////////////////////////////////////////////////
	// JComponent
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);

		this.tip = (JToolTip)c;
		tip.setOpaque(false);
		tip.setBackground(null);

		// Because the UI object is shared, the listener is removed first so that installing on the
		// same tip again does not register it twice.
		tip.removeMouseListener(this); // safe
		tip.addMouseListener(this);

		Font font = c.getFont();
		// The shortcut is drawn two points smaller than the tip font; for example, a 12-point tip
		// font gives a 10-point shortcut.
		this.acceleratorFont = new Font(font.getName(), font.getStyle(), font.getSize()-2);
		this.delimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
		if (delimiter == null)
			delimiter = "-";

		// The frame insets become the border, so the tip's insets, and with them its preferred
		// size, leave room for the frame edges.
		tip.setBorder(emptyBorder);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		c.removeMouseListener(this);
		this.tip = null;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// Opacity is cleared on every paint as well, so the component never fills a background
		// behind the frame image.
		if (c.isOpaque()) {
			c.setOpaque(false);
			c.setBackground(null);
		}
		
		Composite oldComposite = null;
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D)g;
			oldComposite = g2.getComposite();
			// SrcOver blends the frame over what lies beneath; the previous composite is put back
			// at the end of paint.
			g2.setComposite(AlphaComposite.SrcOver);
		}
		
		JToolTip tip = (JToolTip)c;

		
		Component parent  = tip.getParent();
		// The popup container is also made non-opaque so its own background is not painted behind
		// the frame.
		if (parent!=null && parent.isOpaque()) {
			if (parent instanceof JComponent) {
				((JComponent)tip.getParent()).setOpaque(false);
			}
			tip.getParent().setBackground(null);
		}




		JComponent component = tip.getComponent();


		// Ne rajzoljuk ki a szemetet
		if (tip.getTipText() == null || tip.getTipText().length() < 2)
			return;

		Rectangle tipBounds = tip.getBounds();
		Rectangle componentBounds = component.getBounds();

		Point screenOrigin = new Point(0, 0);
		SwingUtilities.convertPointToScreen(screenOrigin, tip);
		tipBounds.setLocation(screenOrigin);
		Point componentOrigin = new Point(0, 0);
		SwingUtilities.convertPointToScreen(componentOrigin, component);
		componentBounds.setLocation(componentOrigin);

		boolean left = true;
		boolean upper = true;
		int index;
		// For a location provider, left is false when the tip starts left of the component and
		// upper is false when it starts above it. For example, a tip above and to the left gives 1
		// + 2 = 3, LOWER_RIGHT. Other components get UPPER_RIGHT for right-to-left orientation and
		// UPPER_CENTER otherwise.
		if (component instanceof ToolTipLocationProvider) {
			// elore megtudjuk az iranyt merre is rajzolunk...
			Point tipLocation = tip.getLocationOnScreen();
			Point componentLocation = component.getLocationOnScreen();
			if (tipLocation.getX() < componentLocation.getX())
				left = false;
			if (tipLocation.getY() < componentLocation.getY())
				upper = false;
			index = (left? 0:1) + (upper? 0:2);
		} else {
			if (component.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) {
				index = UPPER_RIGHT;
			} else {
				index = UPPER_CENTER;
			}
		}

		// rajzoljuk ki az image keretet
		Scale9Panel.paintScale9(g, 0, 0, c.getWidth(), c.getHeight(), (Image)images.get(index), insets, c);

		Font font = c.getFont();
		FontMetrics fm = SwingUtilities2.getFontMetrics(c, g, font);
		Dimension size = c.getSize();
		// A ColorProvider component supplies the text colour; otherwise the tip's foreground is
		// used.
		if (component instanceof ColorProvider) {
			g.setColor(((ColorProvider)component).getColor());	
		} else {
			g.setColor(c.getForeground());
		}
		String tipText = tip.getTipText();
		if (tipText == null) {
			tipText = "";
		}

		String accelerator = getAcceleratorText(tip);
		int xAccPadding = getAcceleratorPadding(c, SwingUtilities2.getFontMetrics(c, g, acceleratorFont), accelerator);
		Insets insets = tip.getInsets();
		// The text box sits 3 px inside the left inset and also gives up 6 px and the shortcut
		// padding from its width. With a width of 200, a 52 px padding and insets of 12 each side,
		// the width is 200 - 24 - 6 - 52 = 118.
		Rectangle paintTextR = new Rectangle(
				insets.left + 3,
				insets.top,
				size.width - (insets.left + insets.right) - 6 - xAccPadding,
				size.height - (insets.top + insets.bottom));

		// The upper frame images shift the text down 3 px and the lower ones shift it up 3 px;
		// UPPER_CENTER leaves it in place.
		if (index == UPPER_LEFT || index == UPPER_RIGHT) {
			paintTextR.y += 3;
		} else if (index == LOWER_LEFT || index == LOWER_RIGHT) {
			paintTextR.y -= 3;
		}

		// When the tip text is HTML, the view is stored under this key and paints the text. Its
		// baseline then places the shortcut on the same line.
		View v = (View) c.getClientProperty(BasicHTML.propertyKey);
		int accVerticalOffset;
		if (v != null) {
			v.paint(g, paintTextR);
			accVerticalOffset = BasicHTML.getHTMLBaseline(v, paintTextR.width, paintTextR.height);
		} else {
			g.setFont(font);
			SwingUtilities2.drawString(tip, g, tipText, paintTextR.x,	paintTextR.y + fm.getAscent());
			accVerticalOffset = fm.getAscent();
		}
		if (!accelerator.equals("")) {
			g.setFont(acceleratorFont);
			g.setColor(MetalLookAndFeel.getPrimaryControlDarkShadow());
			// Since xAccPadding is 12 plus the shortcut width, this reduces to width - 1 - right
			// inset - shortcut width - 3. For example, 200 - 1 - 12 - 40 - 3 = 144, so a 40 px
			// shortcut ends 3 px before the right inset less one.
			SwingUtilities2.drawString(tip, g, accelerator, tip.getWidth()-1 - insets.right - xAccPadding + 12 - 3, paintTextR.y + accVerticalOffset);
		}
		
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D)g;
			g2.setComposite(oldComposite);
		}
	}

	/**
	 * Returns 0 for no shortcut, otherwise a 12 px gap plus the shortcut's pixel width; for
	 * example, a 40 px wide shortcut gives 52.
	 */
	private static int getAcceleratorPadding(JComponent c, FontMetrics fm, String accelerator) {
		if (accelerator.equals("")) {
			return 0;
		} else {
			int xAccPadding = 12;
			xAccPadding += SwingUtilities2.stringWidth(c, fm, accelerator);
			return xAccPadding;
		}
	}

	@Override
	public Dimension getPreferredSize(final JComponent c) {
		// The border is set before the super call, so the base size already includes the 14/12
		// frame insets; only the shortcut padding is added afterwards.
		c.setOpaque(false);
		c.setBackground(null);
		c.setBorder(emptyBorder);
		Dimension d = super.getPreferredSize(c);

		String accelerator = getAcceleratorText((JToolTip)c);
		if (!accelerator.equals("")) {
			d.width += getAcceleratorPadding(c, c.getFontMetrics(acceleratorFont), accelerator);
		}

		return d;
	}

	/**
	 * Returns whether or not the accelerator text should
	 * be hidden.
	 */
	private static boolean isAcceleratorHidden() {
		// An unset UIManager key counts as not hidden.
		Boolean b = (Boolean) UIManager.get("ToolTip.hideAccelerator");
		if (b != null) {
			return b.booleanValue();
		}
		return false;
	}


	/**
	 * Returns the string to display as the 'accelerator'.
	 * An empty string means there is no
	 * accelerator associated with the tooltip.
	 */
	private String getAcceleratorText(JToolTip t) {
		// Only AbstractButton components can show a shortcut. The text comes from the first key in
		// their WHEN_IN_FOCUSED_WINDOW input map, since the loop breaks after one pass. The
		// modifiers come first, joined by the delimiter, giving "Ctrl-S" for Ctrl+S in an English
		// locale with the default "-". The tip field is borrowed for the lookup and is null when
		// the method returns.
		this.tip = t;
		try {
			if ((this.tip == null) ||
					(this.tip != null && isAcceleratorHidden())) {
				return "";
			}
			JComponent comp = this.tip.getComponent();
			if (!(comp instanceof AbstractButton)) {
				return "";
			}
			KeyStroke[] keys;
			if ((keys = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).keys()) == null) {
				return "";
			}

			String controlKeyStr = "";
			for (int i=0; i < keys.length; i++) {
				int mod = keys[i].getModifiers();
				controlKeyStr = KeyEvent.getKeyText(keys[i].getKeyCode());
				if (mod != 0) {
					controlKeyStr = KeyEvent.getKeyModifiersText(mod)+delimiter+controlKeyStr;
				}
				break;
			}
			return controlKeyStr;
		} finally {
			this.tip = null;
		}
	}

	/**
	 * Runs the same lookup as getAcceleratorText, but reads the tip field and leaves it unchanged.
	 */
	private String getCurrentAcceleratorText() {
		if ( (tip == null) ||
				(tip != null && isAcceleratorHidden())) {
			return "";
		} else {
			JComponent comp = tip.getComponent();
			if (! (comp instanceof AbstractButton))
				return "";

			KeyStroke[] keys;
			if ((keys = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).keys()) == null) {
				return "";
			}

			String controlKeyStr = "";
			for (int i=0; i < keys.length; i++) {
				int mod = keys[i].getModifiers();
				controlKeyStr = KeyEvent.getKeyText(keys[i].getKeyCode());
				if (mod != 0) {
					controlKeyStr = KeyEvent.getKeyModifiersText(mod)+delimiter+controlKeyStr;
				}
				break;
			}
			return controlKeyStr;
		}
	}
	///////////////////////////////////////////////////////////////////////////
	// Imagery
	public final static Insets insets = new Insets(14, 12, 14, 12);
	/**
	 * Being a UIResource, this border counts as set by the look and feel rather than by the
	 * application.
	 */
	private final static EmptyBorder emptyBorder = new BorderUIResource.EmptyBorderUIResource(insets);

	/**
	 * Loaded from resources next to KodexUtils; a missing resource yields null.
	 */
	private final static Image upperLeftImage = KodexUtils.getImage("toolTipUL.png");
	private final static Image upperRightImage = KodexUtils.getImage("toolTipUR.png");
	private final static Image lowerLeftImage = KodexUtils.getImage("toolTipDL.png");
	private final static Image lowerRightImage = KodexUtils.getImage("toolTipDR.png");
	private final static Image upperImage = KodexUtils.getImage("toolTipU.png");

	/**
	 * The list order matches the index constants from 0 to 4, so images.get(index) returns the
	 * frame for that position.
	 */
	private final static List images = Collections.unmodifiableList(
			Arrays.asList(new Image[]{upperLeftImage, upperRightImage, lowerLeftImage, lowerRightImage, upperImage}));

	// Init
	static {
		// Blocks class initialization until the four corner images have loaded, with tracker ids
		// equal to their index constants. An interrupt ends the wait early and is ignored.
		MediaTracker tracker = new MediaTracker(new JPanel());
		tracker.addImage(upperLeftImage, UPPER_LEFT);
		tracker.addImage(upperRightImage, UPPER_RIGHT);
		tracker.addImage(lowerLeftImage, LOWER_LEFT);
		tracker.addImage(lowerRightImage, LOWER_RIGHT);
		try {
			tracker.waitForAll();
		} catch (InterruptedException ignored) {}
	}

}
