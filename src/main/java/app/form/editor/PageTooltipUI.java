package app.form.editor;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Look of the form canvas's tooltips (PageToolTip): the tip text may hold several lines separated
 * by "\n" (element name, help text, the attached pages), and each is drawn on its own line.
 */
public final class PageTooltipUI extends BasicToolTipUI {

	private static final int MARGIN = 3;

	@Override
	public void paint(Graphics g, JComponent c) {
		FontMetrics fm = g.getFontMetrics(c.getFont());
		g.setColor(c.getForeground());
		int y = MARGIN + fm.getAscent();
		StringTokenizer lines = new StringTokenizer(text(c), "\n");
		while (lines.hasMoreTokens()) {
			g.drawString(lines.nextToken(), MARGIN, y);
			y += fm.getHeight();
		}
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		FontMetrics fm = c.getFontMetrics(c.getFont());
		int width = 0;
		int count = 0;
		StringTokenizer lines = new StringTokenizer(text(c), "\n");
		while (lines.hasMoreTokens()) {
			width = Math.max(width, fm.stringWidth(lines.nextToken()));
			count++;
		}
		return new Dimension(width + 2 * MARGIN, Math.max(1, count) * fm.getHeight() + 2 * MARGIN);
	}

	private static String text(JComponent c) {
		String tip = ((JToolTip) c).getTipText();
		return tip == null ? "" : tip;
	}
}
