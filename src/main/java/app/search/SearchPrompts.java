/*
 * Holds the two-part prompts shown when a search reaches the top or bottom of a page and offers to
 * continue from the other end or to jump. It also declares the operations a search view provides.
 * Each prompt array holds a heading and a question, and the arrays come in top and bottom pairs
 * for plain search, change search, embedded sections and document jumps. Interface fields are
 * implicitly public, static and final.
 */
package app.search;

/**
 * Keresés felülete és üzenetei.
 */
public interface SearchPrompts {

    /**
     * Element 0 is the heading that names the edge reached; element 1 asks whether to continue
     * from the opposite edge.
     */
    String[] reachedTopContinueFromBottom = { "Elérte az oldal tetejét",
                                              "Szeretné a keresést az oldal aljától folytatni?" },

            reachedBottomContinueFromTop = { "Elérte az oldal alját",
                                             "Szeretné a keresést az oldal tetejétől folytatni?" },

            reachedTopChangesFromBottom = { "Elérte az oldal tetejét",
                                            "Szeretné a változások keresését az oldal aljától folytatni?" },

            reachedBottomChangesFromTop = { "Elérte az oldal alját",
                                            "Szeretné a változások keresését az oldal tetejétől folytatni?" };

    /**
     * Same heading-and-question layout; the last pair asks about jumping to the document's end or
     * start instead of continuing.
     */
    String[] reachedTopEmbeddedFromBottom = { "Elérte az oldal tetejét",
                                              "Szeretné a beágyazott vhr. szakaszok keresését az oldal aljától folytatni?" },

             reachedBottomEmbeddedFromTop = { "Elérte az oldal alját",
                                              "Szeretné a beágyazott vhr. szakaszok keresését az oldal tetejétől folytatni?" },

             reachedTopJumpToEnd = { "Elérte az oldal tetejét",
                                     "Szeretne a dokumentum végére ugrani?" },

             reachedBottomJumpToStart = { "Elérte az oldal alját",
                                          "Szeretne a dokumentum elejére ugrani?" };

    int MESSAGE_DELAY_MS = 2000;

    /**
     * Takes a SearchPattern such as the ones built in this package.
     */
    boolean startSearch(SearchPattern pattern, boolean ignoreHighlightChange);
    void clearHighlights();
    void stopSearch();
    void setOverlayVisible(boolean visible);
    void nextHit();
    boolean findText(String searchText);
    SearchPattern getPattern();
    boolean isSearching();
    void setWrapAround(boolean wrapAround);
    void previousHit();

}
