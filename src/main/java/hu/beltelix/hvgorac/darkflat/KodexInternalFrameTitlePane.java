package hu.beltelix.hvgorac.darkflat;

import app.ui2.BaseFrame;

import java.awt.Color;
import java.awt.Container;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

import sun.swing.SwingUtilities2;

/**
 * Title pane with an image background, three right-to-left buttons and no system menu; a dialog
 * message type recolors it and may change closability.
 */
public class KodexInternalFrameTitlePane extends BasicInternalFrameTitlePane {
	private static final long serialVersionUID = 1L;
	
	private static final Border buttonBorder = new EmptyBorder(0,0,0,0);
	protected boolean paletteMode = false;
	private Icon paletteCloseIcon;
	protected int titleHeight;
	private String backgroundKey;
	private String foregroundKey;
	private String shadowKey;
	private boolean wasClosable;
	
	/**
	 * Width reserved at the right for the button background image; at 0 the title image spans the
	 * whole pane.
	 */
	int edgeWidth = 0;

	protected static final Image titleImage = KodexUtils.getImage("internalFrameTitle.png");
	protected static final Image buttonBackgroundImage = KodexUtils.getImage("internalFrameTitleButtonBackground.png");

	private int getEdgeWidth() {
		return edgeWidth;
	}

	
	/**
	 * Constructs an <code>KodexInternalFrameTitlePane</code> for managing 
	 * frame title display.
	 * 
	 * @param f The <code>JInternalFrame</code> containing the title pane.
	 */
	public KodexInternalFrameTitlePane(JInternalFrame f) {
		super(f);
	}
	
	@Override
	public void addNotify() {
		super.addNotify();
		// Applies colors for any JInternalFrame.messageType already set once the pane joins a
		// hierarchy.
		updateMessageColors();
	}
	
	@Override
	protected void installDefaults() {
		super.installDefaults();
		setFont(UIManager.getFont("InternalFrame.titleFont"));
		titleHeight = UIManager.getInt("InternalFrame.paletteTitleHeight");
		paletteCloseIcon = UIManager.getIcon("InternalFrame.paletteCloseIcon");
		// Saved so uninstallDefaults and updateMessageColors can restore the closability that
		// message types override.
		wasClosable = frame.isClosable();
		backgroundKey = null;
		foregroundKey = null;
		maxIcon = UIManager.getIcon("InternalFrameAlt.maximizeIcon");
		minIcon = UIManager.getIcon("InternalFrameAlt.minimizeIcon");
		iconIcon = UIManager.getIcon("InternalFrameAlt.iconifyIcon");
		closeIcon = UIManager.getIcon("InternalFrameAlt.closeIcon");
	}
	
	protected void uninstallDefaults() {
		super.uninstallDefaults();
		if (wasClosable != frame.isClosable())
			frame.setClosable(wasClosable);
	}
	
	protected void createButtons() {
		super.createButtons();

		// All three buttons get the frame's selection state as it is when they are created.
		Boolean paintActive = frame.isSelected() ? Boolean.TRUE : Boolean.FALSE;
		
		iconButton.putClientProperty("paintActive", paintActive);
		iconButton.setBorder(buttonBorder);
 		iconButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);		
 		
		maxButton.putClientProperty("paintActive", paintActive);
		maxButton.setBorder(buttonBorder);
 		maxButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);		
 		
		closeButton.putClientProperty("paintActive", paintActive);
		closeButton.setBorder(buttonBorder);
 		closeButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);		
	}

	protected void setButtonIcons() {
		super.setButtonIcons();
		
		// The same icon for every button state, so hover and press look like the normal state.
		setAllIcons(iconButton,iconButton.getIcon());
		setAllIcons(maxButton,maxButton.getIcon());
		setAllIcons(closeButton,closeButton.getIcon());
		
		// A maximized BaseFrame shows the restore tooltip and minIcon on its maximize button.
		if(frame instanceof BaseFrame) {
			if(((BaseFrame)frame).isMaximized()) {
				maxButton.setToolTipText(UIManager.getString("InternalFrame.restoreButtonToolTip"));
				setAllIcons(maxButton,minIcon);
			}
		}
	}

	static void setAllIcons(JButton button, Icon icon) {
		button.setIcon(icon);
		button.setPressedIcon(icon);
		button.setSelectedIcon(icon);
		button.setRolloverSelectedIcon(icon);
		button.setRolloverIcon(icon);		
	}

	// This title pane has no system menu.
	protected void assembleSystemMenu() {
	}

	// This title pane has no system menu.
	protected void addSystemMenuItems(JMenu systemMenu) {
	}

	// This title pane has no system menu.
	protected void showSystemMenu() {
	}

	/**
	 * Adds any sub-Components contained by the <code>KodexInternalFrameTitlePane</code>.
	 */
	protected void addSubComponents() {
		// Only the three buttons are added; no menu bar is added for a system menu.
		add(iconButton);
		add(maxButton);
		add(closeButton);
	}
		
	/** 
	 * Creates a listener for frame property changes.
	 * 
	 * @return A <code>PropertyChangeListener</code>
	 */
	protected PropertyChangeListener createPropertyChangeListener() {
		return new KodexInternalFrameTitlePane.MetalPropertyChangeHandler();
	}

	@Override
	protected LayoutManager createLayout() {
		return new MetalTitlePaneLayout();
	}
	
	/**
	 *  Property Change Listener to redraw when frame properties change
	 */
	class MetalPropertyChangeHandler extends PropertyChangeHandler {
		public void propertyChange(PropertyChangeEvent evt) {
			String prop = evt.getPropertyName();			
			// Names are compared with ==, so they match only when the event carries the same
			// string instances.
			if (prop == JInternalFrame.IS_SELECTED_PROPERTY) {
				Object value = evt.getNewValue();
				// A title pane carrying the palette client property draws as a palette
				boolean oldValue = paletteMode;
				Object paletteProp = 
				KodexInternalFrameTitlePane.this.getClientProperty("JInternalFrame.isPalette");
				
				// Palette mode starts on selection only when the client property holds the
				// IS_PALETTE key itself; any deselection ends it.
				if ((paletteProp != null) && (paletteProp == "JInternalFrame.isPalette")) {
					if (value == Boolean.TRUE ) {
						setPaletteMode(true);
					}
				}
				if (value == Boolean.FALSE && oldValue) {
					setPaletteMode(false);
				}
			} else if (prop == "title") {
				// A title change always repaints; message colors are refreshed only when a message
				// type is set.
				Object message = frame.getClientProperty("JInternalFrame.messageType");
				if (message != null) {
					updateMessageColors();
				}
				frame.repaint();
			} else if (prop == "JInternalFrame.messageType") {
				updateMessageColors();
			}
			super.propertyChange(evt);
		}

	}
	
	/**
	 * Paints the background used in palette mode.
	 */			
	private void paintPaletteBackground(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		
		ColorUIResource shadowColor = KodexLookAndFeel.getPrimaryControlShadow();
		ColorUIResource darkShadowColor = KodexLookAndFeel.getPrimaryControlDarkShadow();
		
		g.setColor(shadowColor);
		g.fillRect(0, 0, width, height);
		g.setColor(darkShadowColor);
		// Draw the bottom edge
		g.drawLine(0, height - 1, width, height - 1);
	}

	/**
	 * Paints the title pane.
	 * 
	 * @param g the Graphics context used for painting.
	 */
	public void paintComponent(Graphics g) {
		// Palette mode paints only the flat background, with no images or title text.
		if ( paletteMode ) {
			paintPaletteBackground(g);
			return;
		}			
		boolean leftToRight = frame.getComponentOrientation().isLeftToRight();
		final boolean isSelected = frame.isSelected();
		final int width = getWidth();
		final int height = getHeight();
		Color background = null;
		Color foreground = null;		
		Color shadow = null;

		ColorUIResource frameColor = null;

		if ( isSelected ) {
			if (backgroundKey != null) {
				background = UIManager.getColor(backgroundKey);
			}	
			if (background == null) {
				background = KodexLookAndFeel.getWindowTitleBackground();
			}
			if (foregroundKey != null) {
				foreground = UIManager.getColor(foregroundKey);
			}
			if (shadowKey != null) {
				shadow = UIManager.getColor(shadowKey);
			}
			if (shadow == null) {
				shadow = KodexLookAndFeel.getPrimaryControlDarkShadow();
			}
			if (foreground == null) {
				foreground = KodexLookAndFeel.getWindowTitleForeground();
			}
		} else {
			background = KodexLookAndFeel.getWindowTitleInactiveBackground();
			foreground = KodexLookAndFeel.getWindowTitleInactiveForeground();
			frameColor = KodexLookAndFeel.getControlDarkShadow();
		}

		// The title text is always drawn in white
		foreground = Color.white;

		// draw the title bar
		g.drawImage(titleImage, leftToRight ? 0 : getEdgeWidth(), 0, width-getEdgeWidth(), height, this);

		// draw the button bar
		g.drawImage(buttonBackgroundImage, leftToRight ? width-getEdgeWidth() : 0, 0, getEdgeWidth(), height, this);

		int xOffset = leftToRight ? 0 : width;
		
		String theTitle = frame.getTitle();
		// The title starts 3 pixels in from the leading edge.
		int titleXOffset = xOffset + (leftToRight?3:-3);
		if (theTitle != null) {
			Font f = getFont();
			g.setFont(f);		
			FontMetrics fm = SwingUtilities2.getFontMetrics(frame, g, f);
			g.setColor(foreground);
		
			// Centers the text vertically, e.g. height 20, font height 14, ascent 11: baseline = 3
			// + 11 = 14.
			int baseline = (height - fm.getHeight()) / 2 + fm.getAscent();			
			Rectangle rect = new Rectangle(0, 0, 0, 0);
			// The title is limited by the first visible button, checked in iconify, maximize,
			// close order.
			if (frame.isIconifiable()) {
				rect = iconButton.getBounds();
			} else if (frame.isMaximizable()) {
				rect = maxButton.getBounds();
			} else if (frame.isClosable()) {
				rect = closeButton.getBounds();
			}
			
			// Align the title right at the button if they exist,
			// otherwise align the title to the far right
			String title;
			if(leftToRight) {
				// x 0 means no button was found; e.g. frame width 400, right inset 5: limit 393,
				// title width 393 - 3 - 4 = 386.
				if (rect.x == 0) rect.x = frame.getWidth()-frame.getInsets().right-2;
				int titleW = rect.x - titleXOffset - 4;
				title = getTitle(theTitle, fm, titleW);
			} else {
				int titleW = titleXOffset - rect.x - rect.width - 4;
				title = getTitle(theTitle, fm, titleW);
				int titleLength = SwingUtilities2.stringWidth(frame, fm,title);
				// Right to left, the text ends at titleXOffset, so its start moves left by its width.
				titleXOffset -= titleLength;
			}

			int titleLength = SwingUtilities2.stringWidth(frame, fm,title);
			
			SwingUtilities2.drawString(frame, g, title, titleXOffset, baseline);
		}
	}
	
	/**
	 * Change the palette mode of the title pane, this changes the 
	 * appearance so that it look like a floating frame
	 */
	public final void setPaletteMode(boolean paletteMode) {
		this.paletteMode = paletteMode;

		if ( paletteMode ) {
			// Palette mode shows the palette close icon and removes the maximize and iconify
			// buttons the frame has.
			setAllIcons(closeButton,paletteCloseIcon);

			// remove any minimize or maximize button
			if ( frame.isMaximizable())
				remove(maxButton);
			if ( frame.isIconifiable())
				remove(iconButton);
		} else {
			setAllIcons(closeButton,closeIcon);

			// add any minimize or maximize button
			if ( frame.isMaximizable())
				add(maxButton);
			if ( frame.isIconifiable())
				add(iconButton);
		}
		// Adding or removing buttons changes the layout, so it must be revalidated before
		// repainting.
		revalidate();
		repaint();
	}

	final void updateMessageColors() {
		// Starts from the closability saved at install; every recognized option pane type forces
		// it to false.
		boolean setClosableFalse = wasClosable;
		Object message;
		if ((message = frame.getClientProperty("JInternalFrame.messageType")) == null) {
			return;
		}
		
		int messageType;
		
		if (message instanceof Integer) {
			messageType = (Integer) message;			
		} else {
			// Non-Integer values fall to the default case.
			messageType = -2;
		}
		
		// Color the titlePane according to the message type.
		switch(messageType) {
		// Unknown types clear the custom colors and restore the saved closability.
		default:
		    shadowKey = null;
		    foregroundKey = null;
		    backgroundKey = null;
		    break;
		    
		case JOptionPane.WARNING_MESSAGE:
		    backgroundKey = "OptionPane.warningDialog.titlePane.background";
		    foregroundKey = "OptionPane.warningDialog.titlePane.foreground";
		    shadowKey = "OptionPane.warningDialog.titlePane.shadow";
		    setClosableFalse = false;
		    break;
		    
		case JOptionPane.QUESTION_MESSAGE:
		    backgroundKey = "OptionPane.questionDialog.titlePane.background";
		    foregroundKey = "OptionPane.questionDialog.titlePane.foreground";
		    shadowKey = "OptionPane.questionDialog.titlePane.shadow";
		    setClosableFalse = false;
		    break;
		    
		case JOptionPane.ERROR_MESSAGE:
		    backgroundKey = "OptionPane.errorDialog.titlePane.background";
		    foregroundKey = "OptionPane.errorDialog.titlePane.foreground";
		    shadowKey = "OptionPane.errorDialog.titlePane.shadow";
		    setClosableFalse = false;
		    break;
		    
		case JOptionPane.PLAIN_MESSAGE:
		case JOptionPane.INFORMATION_MESSAGE:
		    shadowKey = null;
		    foregroundKey = null;
		    backgroundKey = null;
		    setClosableFalse = false;
		    break;
		}
		
		if (setClosableFalse != frame.isClosable()) {
			frame.setClosable(setClosableFalse);
		}
	}


	/**
	 * Lays out the iconify, maximize and close buttons at the trailing end, each the size of its
	 * icon and centred vertically, and stores their area's width for the title painting (edgeWidth).
	 * There is no system menu, so the inherited layout (which places the menu bar) is not used.
	 */
	class MetalTitlePaneLayout extends TitlePaneLayout {
		public void layoutContainer(Container c) {
			boolean leftToRight = frame.getComponentOrientation().isLeftToRight();
			int w = getWidth();
			int h = getHeight();
			int spacing = 2;
			int x = leftToRight ? w : 0;
			int area = spacing;
			javax.swing.JButton[] buttons = { closeButton, maxButton, iconButton };
			boolean[] shown = { frame.isClosable(), frame.isMaximizable(), frame.isIconifiable() };
			for (int i = 0; i < buttons.length; i++) {
				if (!shown[i] || buttons[i] == null) continue;
				Icon icon = buttons[i].getIcon();
				int bw = icon != null ? icon.getIconWidth() : 16;
				int bh = icon != null ? icon.getIconHeight() : 16;
				x = leftToRight ? x - spacing - bw : x + spacing;
				buttons[i].setBounds(x, (h - bh) / 2, bw, bh);
				if (!leftToRight) x += bw;
				area += bw + spacing;
			}
			edgeWidth = area;
		}
	}
}
