/*
 * Checks both highlight entry points with a format that wraps each hit in bold tags. Hits are
 * found regardless of case but keep the text's own case, overlapping hits merge into one mark, and
 * highlightRegex falls back to a plain text search for a term that is not a valid pattern.
 */
package app.highlight;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** Hit highlighting in result lists (DocumentListFrame2, SearchResultList). */
public class SearchHighlighterTest {
	private static final String BOLD = "<b>%s</b>";

	@Test
	public void marksEveryHitKeepingTheCaseOfTheText() {
		assertEquals("A <b>Munka</b> törvénykönyve és a <b>munka</b>viszony",
				SearchHighlighter.highlightAll("A Munka törvénykönyve és a munkaviszony", BOLD, Arrays.asList(new String[] { "munka" })));
	}

	@Test
	public void aTermWithCapitalsMarksItsHits() {
		assertEquals("A <b>Munka</b> törvénykönyve",
				SearchHighlighter.highlightAll("A Munka törvénykönyve", BOLD, Arrays.asList(new String[] { "Munka" })));
	}

	@Test
	public void overlappingHitsBecomeOneMark() {
		// munkavi and kaviszony share kavi, so their hits join into one mark over the whole word.
		assertEquals("a <b>munkaviszony</b> vége",
				SearchHighlighter.highlightAll("a munkaviszony vége", BOLD, Arrays.asList(new String[] { "munkavi", "kaviszony" })));
	}

	@Test
	public void aPatternThatDoesNotCompileIsSearchedAsText() {
		// A lone [ does not compile as a regex, so it is matched literally, while bekezd is marked
		// inside bekezdés.
		assertEquals("az <b>[</b>1] <b>bekezd</b>és",
				SearchHighlighter.highlightRegex("az [1] bekezdés", BOLD, Arrays.asList(new String[] { "[", "bekezd" })));
	}

	@Test
	public void textWithoutHitsIsLeftAsItIs() {
		assertEquals("semmi", SearchHighlighter.highlightRegex("semmi", BOLD, Arrays.asList(new String[] { "munka" })));
	}
}
