/*
 * Opaque single-color panel that, given a border color, draws a one-pixel line along its bottom
 * edge.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Egyszínű cellapanel, kérésre egy képpontos alsó elválasztó vonallal.
 */
public class ColoredPanel extends JPanel {

	private final Color borderColor;

	public ColoredPanel(Color background) {
		this(background, null);
	}

	public ColoredPanel(Color background, Color borderColor) {
		this.borderColor = borderColor;
		setBackground(background);
		setOpaque(true);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (borderColor != null) {
			g.setColor(borderColor);
			// Height minus one puts the line on the last visible row.
			g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
		}
	}
}
