package utils.form.io;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import app.form.editor.Paragraph2;
import app.form.editor.StyledChar;

/**
 * The paragraphs of a text element read from a form are joined where a line break split
 * them (FormReader.joinSplitWords).
 */
public class FormReaderTest {

	private static Paragraph2 paragraph(String text) {
		Paragraph2 p = new Paragraph2(null, null);
		p.setGlyphs(new Vector());
		for (char c : text.toCharArray()) {
			StyledChar sc = new StyledChar();
			sc.setCh(c);
			p.getGlyphs().add(sc);
		}
		return p;
	}

	@Test
	public void lineBreaksBeforeAnEmptyParagraphAreJoined() {
		Vector lines = new Vector();
		lines.add(paragraph("\n"));
		lines.add(paragraph(""));
		lines.add(paragraph("szöveg"));
		FormReader.joinSplitWords(lines);
		assertEquals(2, lines.size());
		assertEquals(6, ((Paragraph2) lines.get(1)).getGlyphs().size());
	}
}
