package app.config;

import static org.junit.Assert.assertEquals;

import app.log.AppSettings;
import app.main.OfflineApp;
import app.resources.UiResources;
import app.ui2.MessageDecoder;
import base.Document2;
import enter.AppStart;
import search.SearchQuery;
import search.SortType;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 21 on the local sample set: the quick search's list request (search.SearchQuery as
 * QuickSearchFrame.buildQuery fills it) answered by DataStore.fetchMessages from the set's own
 * documents: type/year filters, title words, a short name.
 */
public class QuickSearchListTest {

    private Field mode;
    private Object previousMode;
    private String previousMaindb;
    private DataSource db;

    @Before
    public void loadSampleSet() throws Exception {
        mode = AppStart.class.getDeclaredField("mode");
        mode.setAccessible(true);
        previousMode = mode.get(null);
        previousMaindb = AppStart.getPaths().getPath(2);
        AppSettings.setUserProfileDir(Files.createTempDirectory("profile").toFile().getPath());
        AppStart.getPaths().setPath(2, new File("sample/Products").getAbsolutePath());
        AppStart.getPaths().initPaths();
        OfflineApp workspace = new OfflineApp();
        mode.set(null, workspace);
        workspace.setSettings(new app.data.SqliteSettingsStore());
        UiResources.setCurrentMode((byte) 1);
        UiResources.setLookAndFeelByName(workspace.getSettings().getViewSettings().getLookAndFeelName());
        workspace.setDatabase(db = new DataStore());
        db.loadAll();
    }

    @After
    public void restoreStart() throws Exception {
        mode.set(null, previousMode);
        AppStart.getPaths().setPath(2, previousMaindb);
        AppStart.getPaths().initPaths();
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
        query.setMust2("mintaügy");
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
}
