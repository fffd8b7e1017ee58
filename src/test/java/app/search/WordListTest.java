/*
 * Saves a fully set WordList through toBytes, reads it back through the stream constructor and
 * checks that the name, list flag, query, groups and documents all survive. A second test feeds
 * bytes in a format the reader does not know.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import base.Document2;
import search.SearchExpression;
import search.SearchMode;
import search.SearchQuery3;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

/** Saved searches and hit lists (SearchSaveDialog stores a WordList and reopens it). */
public class WordListTest {

	/**
	 * Sets the number, year and issuers, so the round trip shows whether these fields are kept.
	 * Issuers {3, 4} give the 4 checked at index 1.
	 */
	private static Document2 document(int number, String title) {
		Document2 doc = new Document2(title, (short) 1, (byte) 0);
		doc.setNumber(number);
		doc.setYear((short) 2012);
		doc.setIssuers(new short[] { 3, 4 });
		return doc;
	}

	@Test
	public void savedHitListReopensWithItsQueryAndDocuments() {
		SearchQuery3 detail = new SearchQuery3();
		detail.setExpression(new SearchExpression("munkaviszony", SearchMode.ALL_WORDS, false, true, true, false));
		detail.getFilters().add(new SearchExpression("bér", SearchMode.PHRASE, true, false, true, false));
		detail.newYears().add(Short.valueOf((short) 2012));
		detail.setSearchEnabled(true);
		detail.setTitleSearchEnabled(true);
		Map groups = new HashMap();
		Map terms = new HashMap();
		terms.put("munka", Arrays.asList(new String[] { "munkaviszony", "munkabér" }));
		groups.put(Byte.valueOf((byte) 1), terms);
		// The null in the middle slot checks that an empty position comes back as null and keeps
		// the length at 3.
		WordList saved = new WordList(detail, new Document2[] { document(101, "A munka törvénykönyvéről"), null, document(303, "Mt. 42. §") },
				null, null, null, null, "Munkajog", groups, 3, new HashSet(Arrays.asList(new Byte[] { Byte.valueOf((byte) 7) })), null,
				new HashSet(Arrays.asList(new Integer[] { Integer.valueOf(101) })));
		// The list flag is set after construction, and isList must still be true after reading
		// back.
		saved.setList(true);

		WordList back = new WordList(new ByteArrayInputStream(saved.toBytes().toByteArray()));
		assertEquals("Munkajog", back.getName());
		assertTrue(back.isList());
		// The queries are compared by their built query strings, which cover the expression,
		// filters and years.
		assertEquals(detail.buildQueryString(), back.getDetail().buildQueryString());
		assertTrue(back.getDetail().getTitleSearchEnabled());
		assertEquals(groups, back.getGroups());
		assertEquals(3, back.getItems().length);
		assertEquals(101, back.getItems()[0].getNumber());
		assertEquals("A munka törvénykönyvéről", back.getItems()[0].getTitle());
		assertNull(back.getItems()[1]);
		assertEquals("Mt. 42. §", back.getItems()[2].getTitle());
		assertEquals(4, back.getItems()[2].getIssuers()[1]);
	}

	@Test
	public void unknownFormatLeavesTheListEmpty() {
		// These bytes are the DataOutput UTF form of "XYZ" (a two-byte length of 3, then the
		// letters). The reader does not recognise this format, so the name and detail stay null
		// and no exception is thrown.
		WordList back = new WordList(new ByteArrayInputStream(new byte[] { 0, 3, 'X', 'Y', 'Z' }));
		assertNull(back.getName());
		assertNull(back.getDetail());
	}
}
