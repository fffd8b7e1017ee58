package search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The quick search's list query: DocumentListFrame pages through a copy of it. */
public class SearchQueryTest {

	@Test
	public void copySendsTheSameRequest() {
		SearchQuery q = new SearchQuery();
		q.setSortType(SortType.TITLE);
		q.setMustTerms("mintaügy");
		q.setMustNot("módosítás");
		q.setAutomaticSort(true);
		q.initToggleButtons().add(Integer.valueOf(3));
		assertEquals(q.toQueryString(), q.copy().toQueryString());
	}

	@Test
	public void copyKeepsTheCollegeFilter() {
		SearchQuery q = new SearchQuery();
		q.setSortType(SortType.TITLE);
		q.newColleges().add(Short.valueOf((short) 2));
		assertEquals(q.toQueryString(), q.copy().toQueryString());
	}
}
