/*
 * Checks two layout results of the form editor: the sample form's input field "nev" is painted
 * over its own hit box, and a glyph wider than its field is put on a line of its own. The first
 * test opens the deflated sample form through a LazyStream, paints the canvas into an image on the
 * event thread, then looks for a long dark horizontal run inside the field's box. The second lays
 * out two 'W' glyphs in a 1 mm wide field and counts the lines.
 */
package app.form.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import javax.swing.SwingUtilities;

import org.junit.Test;

import app.form.FormElement;
import app.form2.FormEditorPanel;
import app.form2.FormSetUp;
import app.main.LazyStream;

/**
 * The sample form's input field "nev" is drawn where its hit box is: its underline runs
 * across the box (a click on the drawn field lands on it).
 */
public class FormFieldPlaceTest {

	@Test
	public void inputFieldIsDrawnOverItsHitBox() throws Exception {
		FormSetUp.colours();
		FormEditorPanel panel = new FormEditorPanel(new LazyStream() {
			@Override
			protected InputStream openStream() throws IOException {
				return new InflaterInputStream(new FileInputStream("sample/forms/minta.kfn"));
			}
		}, false, null);
		FormCanvas canvas = panel.getXmlDocument().getCanvas();
		BufferedImage image = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		// Sizing, view update and painting run in one event-thread task, so the paint uses the
		// size just set.
		SwingUtilities.invokeAndWait(() -> {
			canvas.setSize(600, 800);
			canvas.updateView();
			Graphics2D g = image.createGraphics();
			canvas.paint(g);
			g.dispose();
		});

		FormElement field = null;
		for (Object o : canvas.getElements()) {
			// The last element titled "nev" is kept; if there is none, field stays null and the
			// bounds call below throws.
			if ("nev".equals(((FormElement) o).getTitle())) {
				field = (FormElement) o;
			}
		}
		// the hit box in page pixels, on the canvas after its 5 px margin (zoom 1, no scrolling)
		Rectangle2D.Float box = FormCanvas.scaledBoundsOf(field.getLeft(), field.getTop(), field.getRight(), field.getBottom(), 0);
		int longest = 0;
		// Rows and columns are scanned 3 px beyond each edge of the box, after adding the 5 px
		// margin, so a line drawn a pixel or two off the box is still found.
		for (int y = (int) box.y + 5 - 3; y <= (int) (box.y + box.height) + 5 + 3; y++) {
			int run = 0;
			for (int x = (int) box.x + 5 - 3; x <= (int) (box.x + box.width) + 5 + 3; x++) {
				int rgb = image.getRGB(x, y);
				// A pixel counts as dark when its red, green and blue add up to under 200: black
				// (0) extends the run, white (765) resets it to 0.
				run = ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) < 200 ? run + 1 : 0;
				longest = Math.max(longest, run);
			}
		}
		// The underline must be longer than 80% of the box width; a box 200 px wide needs a run of
		// at least 161 px.
		assertTrue("underline of " + longest + " px in a hit box " + box.width + " px wide", longest > 0.8 * box.width);
	}

	/**
	 * The timeout fails the test if the line layout never finishes.
	 */
	@Test(timeout = 10000)
	public void aGlyphWiderThanItsFieldGetsALineOfItsOwn() {
		FormElement field = new FormElement();
		// 1 mm wide, narrower than the glyph
		field.setRight(10);
		Paragraph2 text = new Paragraph2(field, null);
		text.getGlyphs().add(new StyledChar("Serif", (byte) 12, (byte) 0, 'W'));
		text.getGlyphs().add(new StyledChar("Serif", (byte) 12, (byte) 0, 'W'));
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		text.layoutLines(g, 0);
		g.dispose();
		// Neither 'W' fits in 1 mm, so each is placed on its own line, giving 2 lines.
		assertEquals(2, text.getLines().size());
	}
}
