/*
 * Runs search queries against the sample set and checks the BaseRecord answers: hit ids, counts,
 * marked words, paging offsets, and the year, type, number and issuer values of the hits. Each
 * test builds a SearchQuery3, turns it into a query string with buildQueryString and passes that
 * to the shared DataSource. One test feeds an answer into a stubbed hit list. Another compares
 * open file descriptors before and after repeated searches. A third points the index paths at a
 * missing folder and restores them in a finally block, so later tests still find the index.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import app.main.SampleSets;
import base.Document2;
import search.BaseRecord;
import search.SearchExpression;
import search.SearchMode;
import search.SearchQuery3;
import app.ui.DocumentFrame;
import enter.AppStart;
import jComponents.SearchResultList;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JScrollPane;

import com.sun.management.UnixOperatingSystemMXBean;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In the local mode, the search frames' FIND query string (SearchQuery3.buildQueryString)
 * answered by DataStore.search through the sample set's Lucene index (sample/Products/index, built
 * by tools/BuildSampleIndex.java), the set loaded the way the start joins it.
 */
public class LocalSearchTest {
    /**
     * Loaded once in the class setup and shared by every test, so a test that changes global paths
     * must put them back.
     */
    private static DataSource db;

    @BeforeClass
    public static void loadSampleSet() throws Exception {
        db = SampleSets.loadSampleSet();
    }

    /**
     * Collects the hits' document numbers in the order the answer gives them, so the expected
     * strings below check that order too.
     */
    private static List ids(BaseRecord record) {
        List ids = new ArrayList();
        for (Object doc : record.getAuthors()) {
            ids.add(((Document2) doc).getNumber());
        }
        return ids;
    }

    @Test
    public void aWordOfASampleDocumentFindsIt() throws Exception {
        SearchQuery3 query = new SearchQuery3();
        query.setExpression(new SearchExpression("negyvenöt", SearchMode.AUTOMATA, false, false, true, true));
        BaseRecord record = db.search(query.buildQueryString());
        assertEquals(1, record.getCount());
        assertEquals("[700000]", ids(record).toString());
        // the words the hit list marks in the titles
        assertEquals("{0={negyvenöt=[negyvenöt]}}", record.getGroupLinks().toString());
    }

    /** A wildcard word is marked as the document view marks it, without its wildcard; the searched words are the answer's source (code 21). */
    @Test
    public void aWildcardWordIsMarkedWithoutItsWildcard() throws Exception {
        SearchQuery3 query = new SearchQuery3();
        query.setExpression(new SearchExpression("előfizet*", SearchMode.AUTOMATA, false, false, true, false));
        BaseRecord record = db.search(query.buildQueryString());
        assertEquals("{0={előfizet*=[előfizet]}}", record.getGroupLinks().toString());
        assertEquals("előfizet*", record.getSource());
    }

    @Test
    public void aQueryOfFiltersAloneAnswersTheDocumentsMatchingThem() throws Exception {
        // as the Joganyag tab with a year and no word: no expression, the asked year (and law type)
        SearchQuery3 query = new SearchQuery3();
        // Year 2021 alone matches two documents. Adding type -127 to the same query narrows them
        // to one, so the filters combine rather than replace each other.
        query.newYears().add((short) 2021);
        assertEquals("[12345, 80001]", ids(db.search(query.buildQueryString())).toString());
        query.newTypes().add((short) -127);
        assertEquals("[12345]", ids(db.search(query.buildQueryString())).toString());
    }

    @Test
    public void theSampleCourtCaseIsFoundByItsKeysWithItsRegistration() {
        // as CaseSelectFrame: year, number, issuer -128, BH type id - 128; then RuleParser's
        // records (DataStore.getAllDocuments, casemeta.dat) give its registration
        assertEquals(80001, db.makeDocument(2021, (short) 12, (short) -128, (byte) (5 - 128)).getNumber());
        // The sample has one case record, and its case id is the document just found by its keys.
        List records = db.getAllDocuments();
        assertEquals(1, records.size());
        assertEquals(80001, ((app.ui.CaseRecord) records.get(0)).getCaseId());
    }

    /** The hooks a search window gives its hit list; counts the next-page requests. */
    private static final class Hits extends SearchResultList {
        /**
         * Incremented by each showStep call, so it stays 0 unless the list asks for another page.
         */
        int steps;

        Hits() {
            // The base constructor takes a scroll pane. An empty one is enough because the list is
            // never displayed.
            super(new JScrollPane());
        }

        protected void showStep(Integer fromId, byte mode) {
            steps++;
        }

        protected void showLine(int id, byte mode) {}
        protected void openHistoryEntry(DocumentFrame parent) {}
        protected void initComponents() {}
        protected void setCurrentLine(int count) {}
        /**
         * The stubs describe a list that is not busy, excludes nothing and is already at its end.
         */
        protected boolean loadFirstPage() { return false; }
        protected boolean isBusy() { return false; }
        protected boolean isNotExcluded(int id) { return true; }
        protected boolean isExcluded(int id) { return false; }
        protected boolean isAtEnd() { return true; }
        protected int getLineCount() { return 1; }
        protected Map getResultMap() { return null; }
        protected Map getMergedMap() { return null; }
        protected Map getMatchMap() { return null; }
        protected Map getIndexMap() { return null; }
        protected Map getCacheMap() { return null; }
        protected Collection getPendingItems() { return null; }
        protected SearchQuery3 getSession() { return null; }
    }

    @Test
    public void theHitListShowsTheAnswerAndSelectingAHitAsksNoFurtherPage() throws Exception {
        SearchQuery3 query = new SearchQuery3();
        query.setExpression(new SearchExpression("negyvenöt", SearchMode.AUTOMATA, false, false, true, true));
        BaseRecord record = db.search(query.buildQueryString());
        Hits list = new Hits();
        // as SearchFrame4.applyResults; ResultList calls loadMore on every selection event
        list.showRows(record.getAuthors(), record.getOffset(), false);
        assertEquals(1, list.getModel().getSize());
        // Selecting the only row runs the list's selection handling. The step counter checked
        // below shows whether that handling asked for a further page.
        list.setSelectedIndex(0);
        list.clearRows();
        assertEquals(0, list.steps);
    }

    @Test
    public void negatedFilterChipsTitleExpressionsAndPagingNarrowTheHits() throws Exception {
        SearchQuery3 query = new SearchQuery3();
        query.setExpression(new SearchExpression("negyvenöt program", SearchMode.ANY_WORDS, false, false, true, true));
        // Either word is enough to match here, which gives 2 hits.
        assertEquals(2, db.search(query.buildQueryString()).getCount());
        // a chip (filters: each expression URL-encoded once more) excluding one of them
        query.getFilters().add(new SearchExpression("program", SearchMode.AUTOMATA, true, false, true, true));
        assertEquals("[700000]", ids(db.search(query.buildQueryString())).toString());
        query.getFilters().clear();
        // With the chip cleared, the query asks for hits starting at index 1. The page holds the
        // one remaining hit and reports offset 1, while the count stays 2: the count is the full
        // total, not the page size.
        query.setFromHits(1);
        BaseRecord page = db.search(query.buildQueryString());
        assertEquals(1, page.getAuthors().size());
        assertEquals(1, page.getOffset());
        assertEquals(2, page.getCount());

        // a title expression searches the titles (capitalised there), not the text
        SearchQuery3 title = new SearchQuery3();
        // The lower-case word matches the title's capitalised form. The second word finds no title
        // and gives an empty list, not null.
        title.setTitleExpression(new SearchExpression("súgó", SearchMode.AUTOMATA, false, false, false, true));
        assertEquals("[709929]", ids(db.search(title.buildQueryString())).toString());
        title.setTitleExpression(new SearchExpression("keresett", SearchMode.AUTOMATA, false, false, false, true));
        assertEquals("[]", ids(db.search(title.buildQueryString())).toString());
    }

    @Test
    public void theAskedTypeNarrowsTheHitsAndTheirValuesFillTheFilterCombos() throws Exception {
        SearchQuery3 query = new SearchQuery3();
        query.setExpression(new SearchExpression("negyvenöt előfizetőknek", SearchMode.ANY_WORDS, false, false, true, true));
        BaseRecord record = db.search(query.buildQueryString());
        // The types are copied into a TreeSet so the comparison does not depend on the order
        // getTypes iterates in.
        assertEquals("[2021, 2024] [-128, -127]", record.getYears() + " " + new TreeSet(record.getTypes()));
        // the type combo's "Törvény" (DocType id -127), as SearchFrame4.buildQuery collects it
        query.newTypes().add((short) -127);
        // With type -127 only 12345 remains. Year, number, type and issuer each shrink to that
        // single hit's value.
        record = db.search(query.buildQueryString());
        assertEquals("[12345] 1", ids(record) + " " + record.getCount());
        assertEquals("[2021] [20] [-127] [1]", record.getYears() + " " + record.getNums() + " " + record.getTypes() + " " + record.getIssuers());
    }

    @Test
    public void repeatedSearchesLeaveNoIndexFilesOpen() throws Exception {
        SearchQuery3 query = new SearchQuery3();
        query.setExpression(new SearchExpression("negyvenöt", SearchMode.AUTOMATA, false, false, true, true));
        // This cast needs a JVM whose bean is the Unix variant; on other platforms it throws
        // ClassCastException.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        // One warm-up search runs before the baseline, so files opened once and kept across
        // searches are not counted.
        db.search(query.buildQueryString());
        long before = os.getOpenFileDescriptorCount();
        // Twenty further searches must each still find 1 hit, and together they must leave the
        // descriptor count unchanged.
        for (int i = 0; i < 20; i++) {
            assertEquals(1, db.search(query.buildQueryString()).getCount());
        }
        assertEquals(before, os.getOpenFileDescriptorCount());
    }

    @Test
    public void aSearchWithoutAnIndexFindsNothing() throws Exception {
        // Both index paths (slots 13 and 5) are saved so the finally block can restore them for
        // the other tests sharing db.
        String updateIndex = AppStart.getPaths().getPath(13), index = AppStart.getPaths().getPath(5);
        // A folder under target that is never created, so both index paths point nowhere.
        String missing = new File("target/no-index").getAbsolutePath() + File.separator;
        AppStart.getPaths().setPath(13, missing);
        AppStart.getPaths().setPath(5, missing);
        try {
            SearchQuery3 query = new SearchQuery3();
            query.setExpression(new SearchExpression("negyvenöt", SearchMode.AUTOMATA, false, false, true, true));
            // A missing index gives an answer with count 0 instead of an exception.
            assertEquals(0, db.search(query.buildQueryString()).getCount());
        } finally {
            AppStart.getPaths().setPath(13, updateIndex);
            AppStart.getPaths().setPath(5, index);
        }
    }
}
