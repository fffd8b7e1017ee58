package app.bubble;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.Map;

import javax.swing.JComponent;

import app.log.AppUtils;
import app.resources.AppState;
import app.resources.UiResources;

/**
 * Felugro szovegbuborek panel.
 */
public final class SpeechBubble extends JComponent {
	
	/**
	 * A nevesitett szinek listaja.
	 */
	private static final Map namedColors = new ColorMap();
	
	/**
	 * A panel maximalis szelessege.
	 */
	private static final int MAX_WIDTH = 300;
	
	/**
	 * A panel margoja.
	 */
    private static final int PADDING = 10;
    
    /**
     * A buborek tavolsaga a megadott ponttol, egyben a sarkok lekerekitese.
     */
	private static final int MARGIN = 20;
	
	/**
	 * A pozicio x koordinataja.
	 */
	private int bubbleX;
	
	/**
	 * A pozicio y koordinataja.
	 */
	private int bubbleY;
	
	/**
	 * A fo szoveg.
	 */
    private String primaryText;
    
    /**
     * A masodlagos szoveg, vagy a panel szinenek neve, ha nevesitett.
     */
    private String secondaryText;
    
    /**
     * A panel szelessege.
     */
    private int textWidth;
    
    /**
     * A panel magassaga.
     */
    private int textHeight;
    
    /**
     * A masodlagos szoveg formazasi leirasa.
     */
    private AttributedString secondaryString;
    
    /**
     * A fo szoveg formazasi leirasa.
     */
    private AttributedString primaryString;
    
	/**
	 * Megjeleniti a szovegeket az adott pontban.
	 * 
	 * @param x a pozicio x koordinataja
	 * @param y a pozicio y koordinataja
	 * @param primary a fo szoveg
	 * @param secondary a masodlagos szoveg vagy a nevesitett szin
	 * @param cursor az eger kurzora
	 * @return van-e megjelenitendo szoveg
	 */
	public final boolean show(int x, int y, String primary, String secondary, Cursor cursor) {
		this.setCursor(cursor);
		
		// A null primary, the literal string "null" or an empty string becomes a single space, so
		// primaryText is never empty after this line.
		primaryText = ((primary != null) && (!primary.equals("null"))
			&& (!primary.equals(""))) ? primary : " ";
		// A null secondary or the literal "null" becomes the empty string.
		secondaryText = ((secondary != null) && (!secondary.equals("null")))
			? secondary : "";
		
        if (primaryText.length() == 0) {
        	primaryText = secondaryText;
        	secondaryText = "";
        }
        
        // With no secondary text and a blank primary there is nothing to show, so the position and
        // sizes stay as they were.
        if ((AppUtils.isEmptyString(secondaryText)) && (AppUtils.isEmptyString(primaryText.trim()))) {
			return false;
		}

        primaryString = new AttributedString(primaryText);
        primaryString.addAttribute(TextAttribute.FONT,
                UiResources.getVerdanaPlainFont10());
        
        // A secondary text that is a key of namedColors gets no formatted string, so it is never
        // drawn as text.
        if ((!AppUtils.isEmptyString(secondaryText)) && (!namedColors.containsKey(secondaryText))) {
        	secondaryString = new AttributedString(secondaryText);
        	secondaryString.addAttribute(TextAttribute.FONT,
	                UiResources.getVerdanaBoldFont12());
        }
        else {
        	// ures vagy nevesitett szin: nincs kulon kiirando szoveg
        	secondaryString = null;
        }
        
        int h = 0;
        
        textWidth = 0;
        // Measuring pass: with a null Graphics, drawLines only returns the height and widens
        // textWidth, which is reset first so it reflects only the current texts.
        h = drawLines(secondaryString, null, 0, 0, false);
        // Height is the primary height plus 15, plus the secondary height if any, plus 5 when the
        // primary is not blank; one primary line of height 12 gives 17 + 15 + 5 = 37.
        textHeight = drawLines(primaryString, null, 0, 0, false) + 3 * 5;
        if (h != 0) {
        	textHeight += h;
        }
        if (!AppUtils.isEmptyString(primaryText.trim())) {
        	textHeight += 5;
        }
        // Must come after the height is known, because setPosition uses textHeight to decide
        // whether to flip the bubble.
        setPosition(x, y);
        
        return true;
	}
	
	/**
	 * Beallitja a szovegeket es a poziciot a kurzor modositasa nelkul.
	 * 
	 * @param x a pozicio x koordinataja
	 * @param y a pozicio y koordinataja
	 * @param primary a fo szoveg
	 * @param secondary a masodlagos szoveg vagy a nevesitett szin
	 * @return van-e megjelenitendo szoveg
	 */
	private boolean show(int x, int y, String primary, String secondary) {
		// Same steps as the public show, but the cursor is left unchanged.
		primaryText = ((primary != null) && (!primary.equals("null"))
			&& (!primary.equals(""))) ? primary : " ";
		secondaryText = ((secondary != null) && (!secondary.equals("null")))
			? secondary : "";
		
        if (primaryText.length() == 0) {
        	primaryText = secondaryText;
        	secondaryText = "";
        }
        
        if ((AppUtils.isEmptyString(secondaryText)) && (AppUtils.isEmptyString(primaryText.trim()))) {
			return false;
		}

        primaryString = new AttributedString(primaryText);
        primaryString.addAttribute(TextAttribute.FONT,
                UiResources.getVerdanaPlainFont10());
        
        if ((!AppUtils.isEmptyString(secondaryText)) && (!namedColors.containsKey(secondaryText))) {
        	secondaryString = new AttributedString(secondaryText);
        	secondaryString.addAttribute(TextAttribute.FONT,
	                UiResources.getVerdanaBoldFont12());
        }
        else {
        	secondaryString = null;
        }
        
        textWidth = 0;
        int h = drawLines(secondaryString, null, 0, 0, false);
        textHeight = drawLines(primaryString, null, 0, 0, false) + 3 * 5;
        if (h != 0) {
        	textHeight += h;
        }
        if (!AppUtils.isEmptyString(primaryText.trim())) {
        	textHeight += 5;
        }
        setPosition(x, y);
        
        return true;
	}
	
	/**
	 * Korrigalja a valasztott helyet az ablak meretenek megfeleloen.
	 * 
	 * @param x a mutato x koordinataja
	 * @param y a mutato y koordinataja
	 */
	public final void setPosition(int x, int y) {
		// The bubble goes MARGIN below the pointer; if it would run past the bottom, it is moved
		// above the pointer, never above 0. Example: height 400, y 350, textHeight 60 gives 370 +
		// 60 > 400, so y becomes 370 - 20 - 60 = 290.
		int adjusted = y + MARGIN;
		
		// Keeps a MAX_WIDTH-wide bubble inside the right edge; this goes negative when the
		// component is narrower than MAX_WIDTH.
		bubbleX = Math.min(x, getWidth() - MAX_WIDTH);
		bubbleY = adjusted;

		if (adjusted + textHeight > getHeight()) {
			adjusted = adjusted - MARGIN - textHeight;
			if (adjusted < 0) {
				adjusted = 0;
			}
			bubbleY = adjusted;
		}
	}
	
	/**
	 * @see javax.swing.JComponent#setVisible(boolean)
	 */
	public final void setVisible(boolean visible) {
		// Clearing both texts makes paint draw nothing until show is called again;
		// setBubbleVisible keeps them.
		secondaryText = "";
		primaryText = "";
		super.setVisible(visible);
	}
	
	/**
	 * Beallitja a lathatosagot a szovegek torlese nelkul.
	 * 
	 * @param visible a komponens lathatosaga
	 */
	public final void setBubbleVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	/**
	 * Sorokra tordeli a szoveget, es ha van grafikus kornyezet, ki is rajzolja.
	 * 
	 * @param text a megjelenitendo formazott szoveg
	 * @param g a rajzolas grafikus kornyezete, vagy null
	 * @param x a kezdo x koordinata
	 * @param y a kezdo y koordinata
	 * @param draw nem hasznalt jelzo
	 * @return a szoveg teljes magassaga
	 */
    private int drawLines(AttributedString text, Graphics g, int x, int y,
            boolean draw) {
    	// A missing text has zero height and leaves textWidth unchanged.
    	if (text == null) {
    		return 0;
    	}
        LineBreakMeasurer measurer = new LineBreakMeasurer(text.getIterator(),
                AppState.getFontContext());
        int yPos = 0;
        TextLayout layout;
        while (true) {
            measurer.nextOffset(MAX_WIDTH - 2 * PADDING);
            primaryText.length();
			// A null layout means the whole text has been consumed.
			layout = measurer.nextLayout(MAX_WIDTH - 2 * PADDING);
			if (layout == null) {
				break;
			}
	        if (g != null) {
	            g.setColor(Color.black);
	            layout.draw((Graphics2D) g, x + PADDING,
	                    (float) (y + yPos) + (float) layout.getBounds().getHeight());
	        }
	        // Each line adds its height plus a 5 pixel gap, including after the last line; the
	        // width is the widest line plus 20, which is 2 * PADDING.
	        yPos += layout.getBounds().getHeight() + 5;
	        if (textWidth < layout.getBounds().getWidth() + 20) {
	        	textWidth = (int) layout.getBounds().getWidth() + 20;
	        }
		}
        return yPos;
    }
    
    /**
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    public final void paint(Graphics g) {
        // Same emptiness rule as in show, so a cleared bubble paints nothing.
        if ((AppUtils.isEmptyString(secondaryText)) && (AppUtils.isEmptyString(primaryText.trim()))) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHints(AppState.getRenderHints());
        Color color = UiResources.getColor("bubbleBorder"); 
        if (secondaryText != null) {
        	Color otherColor = (Color) namedColors.get(secondaryText);
        	if (otherColor != null) {
        		color = otherColor;
        	}
        }
        g2d.setColor(color);
        // Outer rounded rectangle in the border color, then an inner one inset by 5 pixels on
        // every side in the base color, with corner arcs 20 and 10.
        g2d.fillRoundRect(bubbleX, bubbleY, textWidth, textHeight, MARGIN, MARGIN);
        g2d.setColor(UiResources.getColor("bubbleBase"));
        g2d.fillRoundRect(bubbleX + 5, bubbleY + 5, textWidth - 2 * 5,
                textHeight - 2 * 5, MARGIN - 10, MARGIN - 10);
        // Text starts 10 pixels below the top; the primary text follows the secondary by the
        // secondary's measured height.
        int y = 10;
        if (secondaryString != null) {
        	y += drawLines(secondaryString, g2d, bubbleX, bubbleY + y, false);
        }
        drawLines(primaryString, g2d, bubbleX, bubbleY + y, false);
    }
}
