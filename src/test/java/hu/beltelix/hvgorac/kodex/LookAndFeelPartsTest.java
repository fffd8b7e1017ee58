/*
 * Paints each look-and-feel part into a BufferedImage and reads single pixels back, so each
 * assertion fixes where a piece lands; untouched pixels stay 0, fully transparent. slices builds a
 * 9x9 source whose colour shows which of the nine regions a pixel came from. The tests cover
 * Scale9Panel.paintScale9, CenterIcon, the three TranslucentPopupFactory classes and createShape,
 * KodexRootPaneUI.FrameBorder and the combo arrow keys.
 */
package hu.beltelix.hvgorac.kodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.PopupFactory;

import org.junit.Test;

/**
 * The look-and-feel pieces the three Kodex look and feels paint with: the nine-slice painter,
 * the centred icons, the popup factory wrapper and the frame borders.
 */
public class LookAndFeelPartsTest {

	/**
	 * Opaque ARGB ints in the form getRGB returns, so painted pixels compare exactly.
	 */
	private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;

	/** 9x9 source: 3-pixel red corners, green edges, blue centre. */
	private static BufferedImage slices() {
		BufferedImage src = new BufferedImage(9, 9, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				// Columns and rows 0-2 and 6-8 are edge bands and 3-5 is the centre: a pixel in
				// both bands is a red corner, in one band a green edge, in neither the blue
				// centre.
				boolean edgeX = x < 3 || x > 5, edgeY = y < 3 || y > 5;
				src.setRGB(x, y, edgeX && edgeY ? RED : (edgeX || edgeY ? GREEN : BLUE));
			}
		}
		return src;
	}

	@Test
	public void nineSliceKeepsCornersAndStretchesEdgesAndCentre() {
		BufferedImage dst = new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dst.createGraphics();
		// Insets of 3 match the source's 3-pixel bands. In the 30x20 target, corners take columns
		// 0-2 and 27-29 and rows 0-2 and 17-19, and the 3x3 centre stretches to 24x14.
		Scale9Panel.paintScale9(g, 0, 0, 30, 20, slices(), new Insets(3, 3, 3, 3), null);
		g.dispose();
		// corners stay 3x3
		assertEquals(RED, dst.getRGB(2, 2));
		assertEquals(RED, dst.getRGB(27, 17));
		// (3,3) is the first pixel past the corner, so a corner scaled beyond 3 pixels would paint
		// red here.
		assertEquals(BLUE, dst.getRGB(3, 3));
		// edges stretch along their length only
		assertEquals(GREEN, dst.getRGB(15, 0));
		// (29,10) is on the right edge column at mid height and stays green, because edges stretch
		// only along their length.
		assertEquals(GREEN, dst.getRGB(29, 10));
		assertEquals(BLUE, dst.getRGB(15, 10));
	}

	@Test
	public void nineSlicePaintsAtTheGivenOrigin() {
		BufferedImage dst = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dst.createGraphics();
		// A 20x20 box at (10,10) covers pixels 10 through 29, so (5,5) and (30,30) stay
		// transparent.
		Scale9Panel.paintScale9(g, 10, 10, 20, 20, slices(), new Insets(3, 3, 3, 3), null);
		g.dispose();
		assertEquals(0, dst.getRGB(5, 5));
		assertEquals(RED, dst.getRGB(10, 10));
		assertEquals(RED, dst.getRGB(29, 29));
		assertEquals(0, dst.getRGB(30, 30));
	}

	@Test
	public void centerIconCentresTheImageInItsSquare() {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		Graphics2D ig = img.createGraphics();
		ig.setColor(Color.RED);
		ig.fillRect(0, 0, 8, 8);
		ig.dispose();
		// Centring an 8x8 image in a 16-pixel square leaves a margin of (16-8)/2 = 4, so the image
		// covers pixels 4 through 11 on each axis.
		CenterIcon icon = new CenterIcon(img, 16);
		assertEquals(16, icon.getIconWidth());
		assertEquals(16, icon.getIconHeight());
		BufferedImage dst = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dst.createGraphics();
		icon.paintIcon(new JPanel(), g, 0, 0);
		// A null image paints nothing, does not throw, and leaves the red already drawn.
		new CenterIcon(null, 16).paintIcon(new JPanel(), g, 0, 0);
		g.dispose();
		assertEquals(0, dst.getRGB(3, 3));
		assertEquals(RED, dst.getRGB(4, 4));
		assertEquals(RED, dst.getRGB(11, 11));
		assertEquals(0, dst.getRGB(12, 12));
	}

	@Test
	public void popupFactoriesKeepTheWrappedFactoryForUninstall() {
		PopupFactory original = new PopupFactory();
		// Each package's factory keeps the factory it wraps, behind a differently named getter, so
		// switching away can reinstall it.
		assertSame(original, new TranslucentPopupFactory(original).getParentFactory());
		hu.beltelix.hvgorac.flat.TranslucentPopupFactory flat = new hu.beltelix.hvgorac.flat.TranslucentPopupFactory(original);
		assertSame(original, flat.getOriginalFactory());
		hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory dark = new hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory(original);
		assertSame(original, dark.getDelegate());
		// the tooltip window tells the installed look and feel apart by these classes
		assertTrue(flat instanceof TranslucentPopupFactory);
		// The flat factory extends the kodex one but not the dark flat one; casting to Object lets
		// the compiler accept an instanceof check between unrelated classes.
		assertFalse((Object) flat instanceof hu.beltelix.hvgorac.darkflat.TranslucentPopupFactory);
	}

	@Test
	public void bubbleShapeKeepsTheCornerOnItsOrientationSide() {
		JPanel c = new JPanel();
		c.setSize(100, 40);
		// On a 100x40 component, RIGHT contains the top-right point (99.5,0.5) but not the
		// top-left one, LEFT the reverse, and RIGHT excludes the bottom-left point while
		// containing the centre.
		Shape right = TranslucentPopupFactory.createShape(c, TranslucentPopupFactory.PopupOrientation.RIGHT);
		Shape left = TranslucentPopupFactory.createShape(c, TranslucentPopupFactory.PopupOrientation.LEFT);
		assertTrue(right.contains(99.5, 0.5));
		assertFalse(right.contains(0.5, 0.5));
		assertTrue(left.contains(0.5, 0.5));
		assertFalse(left.contains(99.5, 0.5));
		assertTrue(right.contains(50, 20));
		assertFalse(right.contains(0.5, 39.5));
	}

	@Test
	public void frameBorderPaintsItsInsetsInTheCaptionBorderColour() {
		// Arguments are top, left, bottom, right, and both getBorderInsets forms return them
		// unchanged.
		KodexRootPaneUI.FrameBorder border = new KodexRootPaneUI.FrameBorder(1, 2, 3, 4);
		JPanel c = new JPanel();
		assertEquals(new Insets(1, 2, 3, 4), border.getBorderInsets(c));
		assertEquals(new Insets(1, 2, 3, 4), border.getBorderInsets(c, new Insets(0, 0, 0, 0)));
		// The border colour comes from this UIManager key; the key is cleared in finally so later
		// tests do not see red.
		javax.swing.UIManager.put("activeCaptionBorder", Color.RED);
		try {
			BufferedImage dst = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = dst.createGraphics();
			border.paintBorder(c, g, 0, 0, 20, 20);
			g.dispose();
			assertEquals(RED, dst.getRGB(10, 0));
			// In the 20x20 box the red bands are row 0 at the top, columns 0-1 on the left,
			// columns 16-19 (20 - 4) on the right and rows 17-19 (20 - 3) at the bottom; the pixel
			// just inside each band stays 0.
			assertEquals(RED, dst.getRGB(1, 10));
			assertEquals(0, dst.getRGB(2, 10));
			assertEquals(RED, dst.getRGB(16, 10));
			assertEquals(0, dst.getRGB(15, 10));
			assertEquals(RED, dst.getRGB(10, 17));
			assertEquals(0, dst.getRGB(10, 16));
		} finally {
			javax.swing.UIManager.put("activeCaptionBorder", null);
		}
	}

	@Test
	public void comboArrowKeysSkipAnEmptyModelAndWrapFromNoSelection() {
		KodexComboBoxUI ui = new KodexComboBoxUI();
		JComboBox<String> combo = new JComboBox<>();
		combo.setUI(ui);
		// On an empty model both calls must do nothing and not throw.
		ui.selectNextPossibleValue();
		ui.selectPreviousPossibleValue();
		combo.addItem("a");
		combo.addItem("b");
		combo.addItem("c");
		// After three items are added, index -1 steps back to index 2.
		combo.setSelectedIndex(-1);
		ui.selectPreviousPossibleValue();
		assertEquals(2, combo.getSelectedIndex());
	}
}
