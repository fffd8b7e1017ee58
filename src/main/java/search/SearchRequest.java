/*
 * Holds the fields shared by text requests on top of SearchQuery2: the typed text, a title-only
 * flag, the last-word match type and the request version. Only the text, title flag and match type
 * have public setters. Subclasses assign the version directly and build the request string from
 * these protected fields.
 */
package search;

/**
 * Base for text requests. Subclasses set requestVersion, which is sent as ver.
 */
public abstract class SearchRequest extends SearchQuery2 {
    private static String SEPARATOR = ", ";
    private static String ORIGINAL_TEXT_KEY = "originaltext";
    private static String NEXT_TERM_KEY = "nextterm";
    private static String TITLE_KEY = "title";
    private static String SEARCH_TYPE_KEY = "searchtype";
    /**
     * mustText and searchType start null until they are set.
     */
    protected String mustText = null;
    /**
     * Stays false until setTitleSearch is called; SimpleSearchRequest always sends it as title.
     */
    protected boolean titleSearch = false;
    protected MatchType searchType = null;
    protected RequestVersion requestVersion;

    private String getMustText() {
        return mustText;
    }

    public final void setMustText(String s) {
        mustText = s;
    }

    private boolean isTitleSearch() {
        return titleSearch;
    }

    public final void setTitleSearch(boolean value) {
        titleSearch = value;
    }

    private RequestVersion getRequestVersion() {
        return requestVersion;
    }

    private void setRequestVersion(RequestVersion v) {
        requestVersion = v;
    }

    private MatchType getSearchType() {
        return searchType;
    }

    public final void setSearchType(MatchType smt) {
        searchType = smt;
    }
}
