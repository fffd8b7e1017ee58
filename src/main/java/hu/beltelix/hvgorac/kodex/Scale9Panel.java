package hu.beltelix.hvgorac.kodex;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

/**
 * Kilencszeletes (nine-slice) háttérkép: a sarkok változatlan méretben, a
 * szélek és a közép nyújtva kerülnek a megadott téglalapba. A beszúrások
 * adják a kép rögzített széleit.
 */
public class Scale9Panel extends JPanel {

	private final Image image;

	private final Insets insets;

	public Scale9Panel(Image image, Insets insets) {
		this.image = image;
		this.insets = insets;
		setOpaque(false);
	}

	protected void paintComponent(Graphics g) {
		paintScale9(g, 0, 0, getWidth(), getHeight(), image, insets, this);
	}

	/**
	 * Kirajzolja a képet kilenc szeletben az (x, y, w, h) téglalapba.
	 */
	public static void paintScale9(Graphics g, int x, int y, int w, int h, Image image, Insets insets, ImageObserver observer) {
		if (image == null) return;
		int iw = image.getWidth(observer);
		int ih = image.getHeight(observer);
		if (iw <= 0 || ih <= 0) return;
		int l = insets.left, t = insets.top, r = insets.right, b = insets.bottom;
		// source and destination x and y grid lines
		int[] sx = { 0, l, iw - r, iw };
		int[] sy = { 0, t, ih - b, ih };
		int[] dx = { x, x + l, x + w - r, x + w };
		int[] dy = { y, y + t, y + h - b, y + h };
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				if (dx[col + 1] > dx[col] && dy[row + 1] > dy[row] && sx[col + 1] > sx[col] && sy[row + 1] > sy[row]) {
					g.drawImage(image, dx[col], dy[row], dx[col + 1], dy[row + 1],
							sx[col], sy[row], sx[col + 1], sy[row + 1], observer);
				}
			}
		}
	}
}
