/*
 * Draws the title bar of an internal frame and lays out its iconify, maximize and close buttons at
 * the trailing end, with no system menu. installDefaults swaps in alternative button icons and
 * saves the frame's closable flag. addNotify then reads the frame's "JInternalFrame.messageType"
 * client property, which chooses UIManager colour keys and may switch closing off until
 * uninstallDefaults restores it. The layout stores the buttons' total width in buttonAreaWidth,
 * and paintComponent reads it to split the title image from the button background and to clip the
 * white title text before the innermost button. Palette mode replaces this painting with a flat
 * background and removes the maximize and iconify buttons.
 */
package hu.beltelix.hvgorac.kodex;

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
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

import sun.swing.SwingUtilities2;

public class KodexInternalFrameTitlePane extends BasicInternalFrameTitlePane {
	private static final long serialVersionUID = 1L;

	/**
	 * One shared border with zero insets, so each button's bounds match its icon exactly.
	 */
	private static final Border emptyBorder = new EmptyBorder(0,0,0,0);
	
	// Palette mode variables
    protected boolean palette = false;
    private Icon paletteCloseIcon;
    protected int paletteTitleHeight;
    
    // UI vars
    private String backgroundKey;
    /**
     * Like backgroundKey, these UIManager keys are set by applyMessageType; a null key, or a key
     * with no colour, makes the selected paint path fall back to KodexLookAndFeel colours.
     */
    private String foregroundKey;
    private String shadowKey;
    /**
     * The closable state seen at install time, kept so that applyMessageType and uninstallDefaults
     * can return the frame to it.
     */
    private boolean savedClosable;

    /**
     * Written by the layout on each pass; it stays 0 until the first layout, so the title image
     * then covers the whole pane.
     */
    int buttonAreaWidth = 0;
    
    public KodexInternalFrameTitlePane(JInternalFrame f) {
        super(f);
    }
    
    private int getButtonAreaWidth(){
		return buttonAreaWidth;
	}

    public void addNotify() {
        super.addNotify();
        // savedClosable is set in installDefaults before the pane is added, so applyMessageType
        // can compare against it here.
        applyMessageType();
    }

    protected void installDefaults() {
        super.installDefaults();
        setFont(UIManager.getFont("InternalFrame.titleFont"));
        paletteTitleHeight = UIManager.getInt("InternalFrame.paletteTitleHeight");
        paletteCloseIcon = UIManager.getIcon("InternalFrame.paletteCloseIcon");
        // Captured before applyMessageType can change the flag.
        savedClosable = frame.isClosable();
        backgroundKey = foregroundKey = null;
        
        // These replace the inherited icon fields, which setButtonIcons and setPalette read later.
        maxIcon = UIManager.getIcon("InternalFrameAlt.maximizeIcon");
		minIcon = UIManager.getIcon("InternalFrameAlt.minimizeIcon");
		iconIcon = UIManager.getIcon("InternalFrameAlt.iconifyIcon");
		closeIcon = UIManager.getIcon("InternalFrameAlt.closeIcon");
    }
    
    protected void uninstallDefaults() {
        super.uninstallDefaults();
        // Restore the frame's original closable state, which applyMessageType may have changed.
        if (savedClosable != frame.isClosable()) {
            frame.setClosable(savedClosable);
        }
    }

    protected void createButtons() {
        super.createButtons();
        // Records whether the frame was selected when the buttons were created.
        Boolean paintActive = (frame.isSelected()? Boolean.TRUE : Boolean.FALSE);
        iconButton.putClientProperty("paintActive", paintActive);
        iconButton.setBorder(emptyBorder);
        iconButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        
        maxButton.putClientProperty("paintActive", paintActive);
        maxButton.setBorder(emptyBorder);
        maxButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        closeButton.putClientProperty("paintActive", paintActive);
        closeButton.setBorder(emptyBorder);
        closeButton.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
    }
	
	@Override 
	protected void setButtonIcons() {
		super.setButtonIcons();
		
		// Only a BaseFrame reports its own maximized state; when it is maximized, the maximize
		// button offers restore with minIcon. Other frames keep the inherited icons.
		if (frame instanceof BaseFrame) {
			if (((BaseFrame)frame).isMaximized()) {
				maxButton.setToolTipText(UIManager.getString("InternalFrame.restoreButtonToolTip"));
				maxButton.setIcon(minIcon);
			}
		}
	}

    /**
     * The system menu hooks do nothing, so no menu is built or shown.
     */
    protected void assembleSystemMenu() {}

    protected void addSystemMenuItems(JMenu systemMenu) {}

    protected void showSystemMenu(){}

    /**
     * Only the three buttons are added; no menu bar, matching the empty menu hooks.
     */
    protected void addSubComponents() {
        add(iconButton);
        add(maxButton);
        add(closeButton);      
    }
	
    protected PropertyChangeListener createPropertyChangeListener() {
        return new PropertyChangeHandler();
    }

    protected LayoutManager createLayout() {
        return new MetalTitlePaneLayout();
    }

    /**
     * Flat fill in the primary control shadow colour, with a dark line along the bottom edge.
     */
    private void paintPaletteBackground(Graphics g) {
        int width = getWidth();
        int height = getHeight();

        Color background = KodexLookAndFeel.getPrimaryControlShadow();
        Color darkShadow = KodexLookAndFeel.getPrimaryControlDarkShadow();

        g.setColor(background);
        g.fillRect(0, 0, width, height);

        g.setColor(darkShadow);
        g.drawLine(0, height-1, width, height-1);
    }
    
    /**
     * Loaded once when the class initialises and shared by every pane.
     */
    static protected final Image titleImage = KodexUtils.getImage("internalFrameTitle.png");
    static protected final Image titleButtonBackgroundImage = KodexUtils.getImage("internalFrameTitleButtonBackground.png");

    public void paintComponent(Graphics g) {
        if (palette) {
            paintPaletteBackground(g);
            return;
        }
        
		boolean leftToRight = frame.getComponentOrientation().isLeftToRight();
		boolean isSelected = frame.isSelected();
		int width = getWidth();
		int height = getHeight();
		Color background = null;
		Color foreground = null;
		Color shadow = null;			
		
		// When selected, each colour comes from its message-type key if UIManager has one,
		// otherwise from the look and feel. An unselected frame takes the inactive colours.
		if (isSelected) {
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
            shadow     = KodexLookAndFeel.getControlDarkShadow();
		}

		
		Color titleColor = Color.WHITE;
		
		/* background */
		g.drawImage(titleImage,
	            leftToRight ? 0 : this.getButtonAreaWidth(),
	            0,
	            width-this.getButtonAreaWidth(),
	            height,
	            this);
		// The title image fills the width beside the button area, and this image fills the button
		// area. For example, a left-to-right pane of width 400 and button area 60 gives 0..340 and
		// 340..400. With a button area of 0, the title image covers the whole pane.
		g.drawImage(titleButtonBackgroundImage,
	            leftToRight ? width-this.getButtonAreaWidth() : 0,
	            0,
	            this.getButtonAreaWidth(),
	            height,
	            this);
		
		/* label */
		int xOffset = 0;
		if ( leftToRight ) {
		    xOffset = 0;
		} else {
		    xOffset = width;
		}

		String title = frame.getTitle();

		// The title starts 3 pixels in from the leading edge; right-to-left, that edge is the
		// pane's right side.
		int titleXOffset = xOffset + ( leftToRight ? 3 : -3 );

		/* title */
		if ( title != null ) {
		    Font f = getFont();
		    g.setFont( f );
		    FontMetrics fm = SwingUtilities2.getFontMetrics(frame, g, f);

		    g.setColor(titleColor);
		    
		    // Centres the text vertically: height 24, font height 16 and ascent 12 give a baseline
		    // at (24-16)/2+12 = 16.
		    int yOffset = ((height - fm.getHeight()) / 2 ) + fm.getAscent();

		    Rectangle rect = new Rectangle( 0, 0, 0, 0);
		    // Picks the innermost shown button, since the layout places iconify innermost, then
		    // maximize, then close. With none shown, the rectangle stays empty.
		    if (frame.isIconifiable()) {
		        rect = iconButton.getBounds();
		    } else if (frame.isMaximizable()) {
		        rect = maxButton.getBounds();
		    } else if (frame.isClosable()) {
		        rect = closeButton.getBounds();
		    }
		    if (leftToRight) {
		        // An x of 0 means no shown button (or none laid out yet), so the limit becomes the
		        // frame's right inset minus 2.
		        if (rect.x == 0) {
		            rect.x = frame.getWidth()
		                     - frame.getInsets().right - 2;
		        }
		        // Width left for the title: with the button at 300 and titleXOffset 3, getTitle
		        // gets 300-3-4 = 293 pixels.
		        title = getTitle( title, fm, rect.x - titleXOffset - 4);
		    } else {
		        title = getTitle( title, fm, titleXOffset - rect.x - rect.width - 4);
		        // Right-to-left, the clipped text is shifted left by its own width so it ends at
		        // the offset.
		        titleXOffset -= SwingUtilities2.stringWidth(frame, fm, title);
		    }
		    SwingUtilities2.stringWidth(frame, fm, title);
		    SwingUtilities2.drawString(frame, g, title, titleXOffset, yOffset);
		}
    }

    
    /**
     * revalidate makes the layout run again and recompute buttonAreaWidth after buttons are
     * removed or re-added.
     */
    public final void setPalette(boolean b) {
        palette = b;
        if (palette) {
            closeButton.setIcon(paletteCloseIcon);
            if (frame.isMaximizable()) {
                remove(maxButton);
            }
            if (frame.isIconifiable()) {
                remove(iconButton);
            }
        } else {
            closeButton.setIcon(closeIcon);
            if (frame.isMaximizable()) {
                add(maxButton);
            }
            if (frame.isIconifiable()) {
                add(iconButton);
            }
        }

        revalidate();
        repaint();
    }

    final void applyMessageType() {
        Object o;
        // -2 matches no JOptionPane message type, so a non-Integer property falls to the default
        // branch.
        int type = -2;
        boolean closable = savedClosable;

        if ((o = frame.getClientProperty("JInternalFrame.messageType")) ==
                        null)
            return;
        if (o instanceof Integer) {
            type = ((Integer)o).intValue();
        }
        switch(type) {
          case JOptionPane.ERROR_MESSAGE:
              shadowKey = "OptionPane.errorDialog.titlePane.shadow";
              foregroundKey = "OptionPane.errorDialog.titlePane.foreground";
              backgroundKey = "OptionPane.errorDialog.titlePane.background";
              closable = false;
              break;
          case JOptionPane.PLAIN_MESSAGE:
          case JOptionPane.INFORMATION_MESSAGE:
              // Plain and information messages use the default colours but still disable closing.
              shadowKey = null;
              foregroundKey = null;
              backgroundKey = null;
              closable = false;
              break;
          case JOptionPane.WARNING_MESSAGE:
              shadowKey = "OptionPane.warningDialog.titlePane.shadow";
              foregroundKey = "OptionPane.warningDialog.titlePane.foreground";
              backgroundKey = "OptionPane.warningDialog.titlePane.background";
              closable = false;
              break;
          case JOptionPane.QUESTION_MESSAGE:
              shadowKey = "OptionPane.questionDialog.titlePane.shadow";
              foregroundKey = "OptionPane.questionDialog.titlePane.foreground";
              backgroundKey = "OptionPane.questionDialog.titlePane.background";
              closable = false;
              break;
          default:
              // Unknown types clear the keys and keep savedClosable, which undoes an earlier
              // dialog type.
              shadowKey = null;
              foregroundKey = null;
              backgroundKey = null;
              break;
        }
        // setClosable is called only when the state actually changes.
        if (closable != frame.isClosable()) {
            frame.setClosable(closable);
        }
    }



	/**
	 * Lays out the iconify, maximize and close buttons at the trailing end, each the size of its
	 * icon and centred vertically, and stores their area's width for the title painting (buttonAreaWidth).
	 * There is no system menu, so the inherited layout (which places the menu bar) is not used.
	 */
	class MetalTitlePaneLayout extends TitlePaneLayout {
		public void layoutContainer(Container c) {
			boolean leftToRight = frame.getComponentOrientation().isLeftToRight();
			int w = getWidth();
			int h = getHeight();
			int spacing = 2;
			// Buttons are placed inward from the trailing edge. Left-to-right with w=200 and two
			// 16-pixel icons: close at 182, maximize at 164, area 2+18+18 = 38.
			int x = leftToRight ? w : 0;
			int area = spacing;
			javax.swing.JButton[] buttons = { closeButton, maxButton, iconButton };
			boolean[] shown = { frame.isClosable(), frame.isMaximizable(), frame.isIconifiable() };
			for (int i = 0; i < buttons.length; i++) {
				// Hidden or not yet created buttons take no space.
				if (!shown[i] || buttons[i] == null) continue;
				Icon icon = buttons[i].getIcon();
				// A button without an icon is sized as 16 by 16.
				int bw = icon != null ? icon.getIconWidth() : 16;
				int bh = icon != null ? icon.getIconHeight() : 16;
				x = leftToRight ? x - spacing - bw : x + spacing;
				buttons[i].setBounds(x, (h - bh) / 2, bw, bh);
				// Right-to-left, x moves past the button just placed, so the next one goes further
				// right.
				if (!leftToRight) x += bw;
				area += bw + spacing;
			}
			// paintComponent reads this value through getButtonAreaWidth.
			buttonAreaWidth = area;
		}
	}
}
