/*
 * Checks StyledChar.applyStyle, whose last argument picks the operation: 0 sets the font name, 1
 * the size, 2 to 4 bold, italic and underline (bits 1, 2, 4), 6 and 7 superscript and subscript
 * (bits 8 and 0x10).
 */
package app.form.editor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The text toolbar's styles reach each marked glyph through StyledChar.applyStyle.
 */
public class StyledCharTest {

	private static StyledChar glyph() {
		return new StyledChar("Serif", (byte) 12, (byte) 0, 'a');
	}

	@Test
	public void boldItalicAndUnderlineAreSetAndClearedByTheirOwnBits() {
		StyledChar c = glyph();
		c.applyStyle("Serif", (byte) 12, true, false, false, false, false, 2);
		c.applyStyle("Serif", (byte) 12, false, true, false, false, false, 3);
		c.applyStyle("Serif", (byte) 12, false, false, true, false, false, 4);
		assertEquals(1 | 2 | 4, c.getStyleFlags());
		// Operation 3 with italic false clears only bit 2, so the flags go from 7 to 5.
		c.applyStyle("Serif", (byte) 12, false, false, false, false, false, 3);
		assertEquals(1 | 4, c.getStyleFlags());
	}

	@Test
	public void superscriptAndSubscriptExcludeEachOther() {
		StyledChar c = glyph();
		c.applyStyle("Serif", (byte) 12, false, false, false, true, false, 6);
		assertEquals(8, c.getStyleFlags());
		// Setting subscript also clears the superscript bit, so 8 becomes 0x10 alone.
		c.applyStyle("Serif", (byte) 12, false, false, false, false, true, 7);
		assertEquals(0x10, c.getStyleFlags());
	}

	@Test
	public void fontNameAndSizeChangeOnlyForTheirOwnOperation() {
		StyledChar c = glyph();
		// Under operation 0 the true style arguments and the size are ignored.
		c.applyStyle("Monospaced", (byte) 20, true, true, true, true, true, 0);
		assertEquals("Monospaced", c.getFontName());
		assertEquals(12, c.getFontSize());
		assertEquals(0, c.getStyleFlags());
		c.applyStyle("Dialog", (byte) 20, false, false, false, false, false, 1);
		assertEquals("Monospaced", c.getFontName());
		assertEquals(20, c.getFontSize());
	}
}
