package app.bubble;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import app.log.AppUtils;
import app.resources.AppState;
import app.resources.UiResources;

import base.DocumentNode;
import base.PageNavigator;

/**
 * Uvegpanelkent megjeleno buborek, amely egy lábjegyzet vagy egy mező szövegét mutatja a
 * megadott pont mellett. Aktiválva (kattintás után) nyitva marad, amíg el nem rejtik.
 */
public final class ContextBubble extends JComponent {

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
	 * Aktivalt (rogzitett) allapot: ilyenkor az eger mozgasa nem rejti el.
	 */
	public boolean active;

	private int bubbleX;
	private int bubbleY;
	private int textWidth;
	private int textHeight;
	private AttributedString text;

	public ContextBubble() {
		this.setOpaque(false);
	}

	/**
	 * Megjeleniti a csomopont (labjegyzet) szoveget az adott pontban.
	 *
	 * @param document a dokumentum
	 * @param node a megjelenitendo csomopont
	 * @param left a bal margo, ennel beljebb nem kerul a buborek
	 * @param x a pozicio x koordinataja
	 * @param y a pozicio y koordinataja
	 */
	public final void showAt(PageNavigator document, DocumentNode node, int left, int x, int y) {
		if (node != null && this.show(x, y, node.getText(), left)) {
			this.setBubbleVisible(true);
		}
	}

	/**
	 * Beallitja a szoveget es a poziciot.
	 *
	 * @return van-e megjelenitendo szoveg
	 */
	public final boolean show(int x, int y, String str, int left) {
		if (AppUtils.isEmptyString(str) || AppUtils.isEmptyString(str.trim())) {
			return false;
		}
		this.text = new AttributedString(str);
		this.text.addAttribute(TextAttribute.FONT, UiResources.getVerdanaPlainFont10());
		this.textWidth = 0;
		this.textHeight = this.drawLines(null, 0, 0) + 2 * PADDING;
		int adjusted = y + MARGIN;
		this.bubbleX = Math.max(left, Math.min(x, this.getWidth() - MAX_WIDTH));
		this.bubbleY = adjusted;
		if (adjusted + this.textHeight > this.getHeight()) {
			this.bubbleY = Math.max(0, adjusted - MARGIN - this.textHeight);
		}
		this.repaint();
		return true;
	}

	/**
	 * A mezo szoveget mutatja a mezo alatt, rogzitve.
	 *
	 * @param source a kattintott mezo
	 */
	public final void showSelection(Object source) {
		if (source instanceof JTextComponent) {
			JTextComponent field = (JTextComponent) source;
			Point point = SwingUtilities.convertPoint(field, 0, field.getHeight(), this);
			if (this.show(point.x, point.y, field.getText(), 0)) {
				this.activate(true);
				this.setBubbleVisible(true);
			}
		}
	}

	/**
	 * Rogziti vagy feloldja a buborekot.
	 */
	public final void activate(boolean active) {
		this.active = active;
	}

	public final boolean isEditing() {
		return this.active;
	}

	/**
	 * Elrejti es feloldja a buborekot.
	 */
	public final void hideBubble() {
		this.active = false;
		this.setVisible(false);
	}

	public final void setBubbleVisible(boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * Sorokra tordeli a szoveget; ha van grafikus kornyezet, ki is rajzolja.
	 *
	 * @return a szoveg teljes magassaga
	 */
	private int drawLines(Graphics2D g, int x, int y) {
		LineBreakMeasurer measurer = new LineBreakMeasurer(this.text.getIterator(), AppState.getFontContext());
		int yPos = 0;
		TextLayout layout;
		while ((layout = measurer.nextLayout(MAX_WIDTH - 2 * PADDING)) != null) {
			if (g != null) {
				g.setColor(Color.black);
				layout.draw(g, x + PADDING, (float) (y + yPos) + (float) layout.getBounds().getHeight());
			}
			yPos += layout.getBounds().getHeight() + 5;
			if (this.textWidth < layout.getBounds().getWidth() + 2 * PADDING) {
				this.textWidth = (int) layout.getBounds().getWidth() + 2 * PADDING;
			}
		}
		return yPos;
	}

	public final void paint(Graphics g) {
		if (this.text == null) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(AppState.getRenderHints());
		g2d.setColor(UiResources.getColor("bubbleBorder"));
		g2d.fillRoundRect(this.bubbleX, this.bubbleY, this.textWidth, this.textHeight, MARGIN, MARGIN);
		g2d.setColor(UiResources.getColor("bubbleBase"));
		g2d.fillRoundRect(this.bubbleX + 5, this.bubbleY + 5, this.textWidth - 2 * 5, this.textHeight - 2 * 5, MARGIN - 10, MARGIN - 10);
		this.drawLines(g2d, this.bubbleX, this.bubbleY + PADDING);
	}
}
