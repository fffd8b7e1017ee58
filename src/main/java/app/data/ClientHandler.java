package app.data;

import auth.ProxySettings;

import java.util.Vector;

/**
 * Receives what StateLoader reads from the old data files (viewset.dat, favo.dat, his.dat,
 * hits.dat, kereso.dat, proxy.dat, exportp.ath and the note files), in the order it reads them.
 */
public interface ClientHandler {

    void applyViewSettings(ViewSettings viewSettings, boolean persist);

    /** The general settings of viewset.dat: the print options. */
    void applySettings(Settings settings, boolean persist);

    void restoreCredentials(Credentials credentials);

    void restoreExportPath(String path);

    void restoreProxySettings(ProxySettings proxySettings);

    /** Document numbers of the history, newest first. */
    void restoreHistory(Vector history);

    /** A note: document number, note number, text, selection start and end. */
    void restoreNote(int docId, int noteId, String text, String selStart, String selEnd);

    /** Favourite folders (FilterState). */
    void restoreFavorites(Vector favorites);

    /** Saved hit lists (app.search.SearchQuery). */
    void restoreHits(Vector queries);

    /** Search words of one search field. */
    void restoreKeywords(int field, String[] words);
}
