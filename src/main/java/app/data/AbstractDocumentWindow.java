package app.data;

import auth.ProxySettings;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The user's settings store: view, print and offline settings, favourites, history, notes, saved
 * searches, proxy and login rows. SqliteSettingsStore keeps them in settings.db. As a ClientHandler
 * it takes over what StateLoader reads from the old data files and stores it.
 */
public abstract class AbstractDocumentWindow implements ClientHandler {

    protected ViewSettings viewSettings;
    /** The print options of the print dialog. */
    protected Settings printSettings;
    protected ReadingTimer offlineSettings;
    /** The saved forms list. */
    protected RecentFiles recentFiles = new RecentFiles();
    private ExpiringCache mostViewedDocs;
    /** Folder last used in the open and save dialogs of forms and templates, for this run. */
    private String lastDirectory;

    public abstract void loadMostViewedDocs();

    public abstract void saveMostViewedDocs();

    public abstract void initOfflineSettings();

    public abstract ReadingTimer getOfflineSettings();

    public abstract void saveOfflineSettings(ReadingTimer offlineSettings);

    public abstract void reloadPrintSettings();

    public abstract String getExportPath();

    public abstract void saveExportPath(String path);

    public abstract void saveRecentFiles();

    public abstract void loadRecentFiles();

    public abstract ViewSettings getViewSettings();

    public abstract void saveViewSettings(ViewSettings viewSettings, boolean persist);

    public abstract Settings getPrintSettings();

    public abstract void savePrintSettings(Settings printSettings, boolean persist);

    public abstract Vector loadIdList();

    public abstract void saveIdList(Vector idList);

    public abstract Vector loadFavorites();

    public abstract void saveFavorites(Vector favorites);

    public abstract Vector loadSearchResults();

    public abstract void saveSearchResults(Vector searchResults);

    public abstract Vector convertSearchQueries(Vector queries);

    public abstract Hashtable loadNotesFor(int docId);

    public abstract Hashtable loadAllNotes();

    public abstract void saveNote(int docId, int noteId, String txt, String selStart, String selEnd);

    public abstract Object[] loadSearchTerms(int field);

    public abstract void saveSearchTerms(int field, String[] terms);

    public abstract Credentials loadNetworkCredentials();

    public abstract void saveNetworkCredentials(Credentials credentials);

    public abstract ProxySettings loadProxySettings();

    public abstract void saveProxySettings(ProxySettings proxySettings);

    public abstract void logLogin();

    public abstract void logLogout();

    public abstract Collection loadRecentItems();

    public abstract void clearRecentItems();

    public abstract Subscription getLogin();

    public abstract void saveLogin(String customerName, String token);

    public abstract void updateLoginTime();

    public abstract void updateLoginFlag();

    public abstract void closeConnection();

    /** Takes the most viewed documents just read from the store. */
    protected void loadMostViewedDocs(ExpiringCache mostViewedDocs) {
        this.mostViewedDocs = mostViewedDocs;
    }

    public ExpiringCache getMostViewedDocs() {
        return mostViewedDocs;
    }

    public String getLastDirectory() {
        return lastDirectory;
    }

    public void setLastDirectory(String lastDirectory) {
        this.lastDirectory = lastDirectory;
    }

    public RecentFiles getRecentFiles() {
        return recentFiles;
    }

    /** Stores what is only kept in memory: view settings, most viewed documents, saved forms. */
    public void saveState() {
        saveViewSettings(viewSettings, true);
        saveMostViewedDocs();
        saveRecentFiles();
    }

    public void applyViewSettings(ViewSettings viewSettings, boolean persist) {
        saveViewSettings(viewSettings, persist);
    }

    public void applySettings(Settings settings, boolean persist) {
        savePrintSettings(settings, persist);
    }

    public void restoreCredentials(Credentials credentials) {
        saveNetworkCredentials(credentials);
    }

    public void restoreExportPath(String path) {
        saveExportPath(path);
    }

    public void restoreProxySettings(ProxySettings proxySettings) {
        saveProxySettings(proxySettings);
    }

    public void restoreHistory(Vector history) {
        saveIdList(history);
    }

    public void restoreNote(int docId, int noteId, String text, String selStart, String selEnd) {
        saveNote(docId, noteId, text, selStart, selEnd);
    }

    public void restoreFavorites(Vector favorites) {
        saveFavorites(favorites);
    }

    public void restoreHits(Vector queries) {
        convertSearchQueries(queries);
    }

    public void restoreKeywords(int field, String[] words) {
        saveSearchTerms(field, words);
    }
}
