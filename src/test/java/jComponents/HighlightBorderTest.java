package jComponents;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.junit.Test;

/**
 * The shared frame of the editable search-filter combos (editor and arrow button).
 */
public class HighlightBorderTest {

	private static BufferedImage paint(HighlightBorder b) {
		BufferedImage dst = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dst.createGraphics();
		b.paintBorder(new JPanel(), g, 0, 0, 20, 10);
		g.dispose();
		return dst;
	}

	@Test
	public void highlightWinsOverFocusAndOnlyInsetSidesArePainted() {
		// the editor's half of the frame: top, left and bottom, no right line
		HighlightBorder b = new HighlightBorder(new Insets(1, 5, 1, 0), 1);
		b.setHighlightColor(Color.RED);
		b.setFocusColor(Color.BLUE);
		b.setFocused(true);
		assertEquals(Color.BLUE.getRGB(), paint(b).getRGB(10, 0));
		b.setHighlighted(true);
		BufferedImage dst = paint(b);
		assertEquals(Color.RED.getRGB(), dst.getRGB(10, 0));
		assertEquals(Color.RED.getRGB(), dst.getRGB(0, 5));
		assertEquals(Color.RED.getRGB(), dst.getRGB(10, 9));
		assertEquals(0, dst.getRGB(19, 5));
		assertEquals(0, dst.getRGB(1, 5));
		assertEquals(new Insets(1, 5, 1, 0), b.getBorderInsets(new JPanel()));
	}

	@Test
	public void idleBorderPaintsTheWrappedLookAndFeelBorder() {
		HighlightBorder b = new HighlightBorder(new Insets(1, 0, 1, 1), 1);
		b.setHighlightColor(Color.RED);
		b.setWrappedBorder(new LineBorder(Color.GREEN));
		BufferedImage dst = paint(b);
		// the wrapped line border draws all four sides
		assertEquals(Color.GREEN.getRGB(), dst.getRGB(0, 5));
		assertEquals(Color.GREEN.getRGB(), dst.getRGB(19, 5));
	}
}
