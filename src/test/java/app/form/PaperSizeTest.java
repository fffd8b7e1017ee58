package app.form;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * Paper types offered for a new form (page settings dialog): the built-in sizes, the entries of
 * SampleFormPaperTypes.dat in the working folder, then "User defined".
 */
public class PaperSizeTest {

	@Test
	public void paperTypesHoldBuiltInsThenTheFileEntriesThenUserDefined() {
		Vector types = PaperSize.getPaperTypes();
		assertEquals("A4", ((PaperSize) types.get(0)).getName());
		assertEquals("A4 fekv\u0151", ((PaperSize) types.get(3)).getName());
		PaperSize a3 = (PaperSize) types.get(4);
		assertEquals("A3", a3.getName());
		assertEquals(297F, a3.getWidthMm(), 0.001F);
		assertEquals(420F, a3.getHeightMm(), 0.001F);
		assertEquals("User defined", ((PaperSize) types.lastElement()).getName());
	}

	@Test
	public void tenthsOfMillimetreSurviveTheTripToPixelsAndBack() {
		// The canvas stores coordinates in tenths of a millimetre and draws in pixels.
		for (int tenthMm : new int[] { 0, 10, 2100, 2970 }) {
			assertEquals(tenthMm, PaperSize.pxToTenthMm(PaperSize.tenthMmToPx(tenthMm)));
		}
	}
}
