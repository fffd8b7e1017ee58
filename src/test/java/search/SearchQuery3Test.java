package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/** The query string of a database search (SearchFrame2 -> SearchQuery3 -> server FIND). */
public class SearchQuery3Test {

	private static SearchQuery3 query() {
		SearchQuery3 q = new SearchQuery3();
		q.setExpression(new SearchExpression("munka", SearchMode.ALL_WORDS, false, false, true, false));
		q.getFilters().add(new SearchExpression("a b", SearchMode.AUTOMATA, false, false, true, false));
		q.setFromHits(20);
		q.setHitsNo(50);
		q.setSubList(7);
		q.setMaxHits(500);
		q.newYears().add(Integer.valueOf(2003));
		return q;
	}

	@Test
	public void buildsTheFindQueryWithSubListAndHitCount() throws Exception {
		SearchQuery3 q = query();
		q.closedSubList = new TreeSet(Arrays.asList(new Integer[] { Integer.valueOf(3), Integer.valueOf(4) }));
		String s = q.buildQueryString();
		assertTrue(s, s.startsWith("ver=V4&expression=munka+ALL_WORDS+false+false+true+false"));
		assertTrue(s, s.contains("&fromhits=20&rowsearch=false&sublist=7&lineresults=false&hitsno=30"));
		assertTrue(s, s.contains("&year=2003"));
		assertTrue(s, s.contains("&closedsublist=3+4"));
		// The server decodes the value once, splits the filters at spaces and reads each back.
		String filters = s.substring(s.indexOf("&filters=") + 9, s.indexOf("&fromhits"));
		String[] each = URLDecoder.decode(filters, "UTF-8").split(" ");
		SearchExpression filter = new SearchExpression(URLDecoder.decode(each[0], "UTF-8"));
		assertEquals("a b", filter.getSearchString());
		assertEquals(SearchMode.AUTOMATA, filter.getSearchType());
		assertTrue(s, s.endsWith("&sorttype=TITLE"));
	}

	@Test
	public void hitCountIsLeftOutWhenNotAboveTheStart() {
		SearchQuery3 q = query();
		q.setHitsNo(20);
		assertFalse(q.buildQueryString().contains("hitsno"));
	}

	@Test
	public void copyKeepsSubListAndFilters() {
		SearchQuery3 q = query();
		SearchQuery3 copy = q.copy();
		assertEquals(q.buildQueryString(), copy.buildQueryString());
		copy.getFilters().clear();
		assertEquals(1, q.getFilters().size());
	}

	@Test
	public void expressionReadsBackFromItsQueryString() throws Exception {
		SearchExpression e = new SearchExpression("munka törvény", SearchMode.PHRASE, true, true, false, true);
		SearchExpression back = new SearchExpression(e.toQueryString());
		assertEquals("munka törvény", back.getSearchString());
		assertEquals(SearchMode.PHRASE, back.getSearchType());
		assertTrue(back.isNegation());
		assertTrue(back.isInParagraph());
		assertFalse(back.isSearchInText());
		assertTrue(back.isSearchInTitle());
	}

	@Test(expected = IllegalArgumentException.class)
	public void expressionWithUnknownModeIsRejected() throws Exception {
		new SearchExpression("munka WORDS false false true false");
	}
}
