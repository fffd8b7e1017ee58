/*
 * Paints a solid frame on each side whose inset is positive, its width set by thickness, choosing
 * the color on every paint from the highlight and focus flags. Setters only store values, so
 * changes show on the next repaint.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * A szerkeszthető kombók közös kerete: a megadott beszúrásokon belül a nem
 * nulla oldalakon vonalat húz. Kijelölt (szerkesztett) állapotban a kiemelő,
 * fókuszban a fókusz színével, egyébként a becsomagolt keretet rajzolja, ha
 * van, különben a vezérlő árnyékszínével.
 */
public class HighlightBorder extends AbstractBorder {

	private final Insets insets;

	private final int thickness;

	private Border wrappedBorder;

	private Color focusColor;

	private Color highlightColor;

	private boolean focused;

	private boolean highlighted;

	public HighlightBorder(Insets insets, int thickness) {
		this.insets = insets;
		this.thickness = thickness;
	}

	/**
	 * Highlight beats focus, which beats the wrapped border; a flag only counts when its color was
	 * set, so a highlighted border with no highlight color falls through to the focus check.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color color;
		if (highlighted && highlightColor != null) {
			color = highlightColor;
		} else if (focused && focusColor != null) {
			color = focusColor;
		} else if (wrappedBorder != null) {
			wrappedBorder.paintBorder(c, g, x, y, width, height);
			return;
		} else {
			color = UIManager.getColor("controlShadow");
		}
		// A missing controlShadow entry leaves the border unpainted.
		if (color == null) return;
		g.setColor(color);
		// Insets choose which sides are drawn and thickness sets their width: with insets
		// (0,1,1,1) and thickness 1, only bottom, left and right get one-pixel strips.
		if (insets.top > 0) g.fillRect(x, y, width, thickness);
		if (insets.bottom > 0) g.fillRect(x, y + height - thickness, width, thickness);
		if (insets.left > 0) g.fillRect(x, y, thickness, height);
		if (insets.right > 0) g.fillRect(x + width - thickness, y, thickness, height);
	}

	public Insets getBorderInsets(Component c) {
		// Returns a fresh copy so callers can alter it without touching the stored insets.
		return new Insets(insets.top, insets.left, insets.bottom, insets.right);
	}

	public Insets getBorderInsets(Component c, Insets newInsets) {
		newInsets.set(insets.top, insets.left, insets.bottom, insets.right);
		return newInsets;
	}

	public void setWrappedBorder(Border border) {
		this.wrappedBorder = border;
	}

	public void setFocusColor(Color color) {
		this.focusColor = color;
	}

	public void setHighlightColor(Color color) {
		this.highlightColor = color;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
