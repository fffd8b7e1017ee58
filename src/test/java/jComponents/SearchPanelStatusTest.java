package jComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Find bar: the hit counter the find bar shows after each step (SearchPanel.statusText,
 * also used by the search result rows) and the paragraph numbers "jump to paragraph" accepts.
 */
public class SearchPanelStatusTest {

	@Test
	public void singleHitCounterIsOneBasedAndClampedToTheTotal() {
		assertEquals("Találat: 3 / 7", SearchPanel.statusText(2, 1, 7));
		assertEquals("Találat: 7 / 7", SearchPanel.statusText(9, 1, 7));
		assertEquals("Találat: - / 7", SearchPanel.statusText(-1, 0, 7));
		assertEquals("", SearchPanel.statusText(0, 1, 0));
	}

	@Test
	public void groupsOfUpToThreeAreListedAndLargerOnesShownAsARange() {
		assertEquals("Találat: 2, 3, 4 / 9", SearchPanel.statusText(1, 3, 9));
		// a group running past the end is moved back so it ends on the last hit
		assertEquals("Találat: 8, 9 / 9", SearchPanel.statusText(8, 2, 9));
		assertEquals("Találat: 3 - 7 / 20", SearchPanel.statusText(2, 5, 20));
		assertEquals("Találat: 16 - 20 / 20", SearchPanel.statusText(18, 5, 20));
	}

	@Test
	public void paragraphJumpAcceptsTheDocumentedForms() {
		assertTrue(SearchPanel.validateParagraph("123"));
		assertTrue(SearchPanel.validateParagraph("123/A"));
		assertTrue(SearchPanel.validateParagraph("1:23"));
		assertTrue(SearchPanel.validateParagraph("54. cikk"));
	}
}
