package app.config;

import static org.junit.Assert.assertEquals;

import app.main.SampleSets;
import app.ui2.MessageDecoder;
import base.Document2;
import search.SearchQuery;
import search.SortType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * On the local sample set, the quick search's list request (search.SearchQuery as
 * QuickSearchFrame.buildQuery fills it) answered by DataStore.fetchMessages from the set's own
 * documents: type/year filters, title words, a short name.
 */
public class QuickSearchListTest {

    private DataSource db;

    @Before
    public void loadSampleSet() throws Exception {
        db = SampleSets.loadSampleSet();
    }

    private static List numbers(MessageDecoder answer) {
        List found = new ArrayList();
        for (Object doc : answer.getResults()) found.add(((Document2) doc).getNumber());
        return found;
    }

    private static SearchQuery newQuery() {
        SearchQuery query = new SearchQuery();
        query.initProducts();
        query.initToggleButtons();
        query.setSortType(SortType.GORDER);
        return query;
    }

    @Test
    public void filtersTitleWordsAndShortNameFindTheSampleLaws() throws Exception {
        // type filter "Törvény" (DocType ids, shifted by -128) and year 2020
        SearchQuery query = newQuery();
        query.newTypes().add((short) -127);
        query.newYears().add(2020);
        MessageDecoder answer = db.fetchMessages(query.toQueryString());
        assertEquals(Arrays.asList(79901), numbers(answer));
        assertEquals(1, answer.getTotalHits());
        assertEquals(Arrays.asList(1), new ArrayList(answer.getNums()));
        assertEquals(Arrays.asList((short) 1), new ArrayList(answer.getIssuers()));

        // title word fragments, one excluded
        query = newQuery();
        query.setMustTerms("mintaügy");
        query.setMustNot("módosítás");
        answer = db.fetchMessages(query.toQueryString());
        assertEquals(Arrays.asList(79901, 79902), numbers(answer));
        assertEquals(Arrays.asList((short) 2020), new ArrayList(answer.getYears()));

        // a short name (joro.dat key = document number) gives its law and the law's keys
        query = newQuery();
        query.setShortNameJaId(79902);
        answer = db.fetchMessages(query.toQueryString());
        assertEquals(Arrays.asList(79902), numbers(answer));
        assertEquals(Arrays.asList(12), new ArrayList(answer.getNums()));
    }

    @Test
    public void aTitleSortOrdersTheHitsByTitle() throws Exception {
        // type "Törvény" with "Betűrendes sorrendezés" ticked (QuickSearchFrame's sortBox: TITLE)
        SearchQuery query = newQuery();
        query.newTypes().add((short) -127);
        assertEquals(Arrays.asList(12345, 79901, 79903), numbers(db.fetchMessages(query.toQueryString())));
        query.setSortType(SortType.TITLE);
        assertEquals(Arrays.asList(79901, 12345, 79903), numbers(db.fetchMessages(query.toQueryString())));
    }
}
