/*
 * Fixed square icon that paints its image centred, or nothing while the image is null or its size
 * unknown.
 */
package hu.beltelix.hvgorac.kodex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

/**
 * Négyzetes ikon, amely a képet a közepére rajzolja. Kép nélkül üres
 * helykitöltő ikon.
 */
public class CenterIcon implements Icon {

	private final Image image;

	private final int size;

	public CenterIcon(Image image, int size) {
		this.image = image;
		this.size = size;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (image == null) return;
		int w = image.getWidth(c);
		int h = image.getHeight(c);
		if (w < 0 || h < 0) return;
		// A 16x16 image in a 20 icon lands at offset 2; a larger image gets a negative offset and
		// spills out.
		g.drawImage(image, x + (size - w) / 2, y + (size - h) / 2, c);
	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}
}
