package search;

/**
 * Base for text requests. Subclasses set version2, which is sent as ver.
 */
public abstract class SearchRequest extends SearchQuery2 {
    private static String SEPARATOR = ", ";
    private static String ORIGINAL_TEXT_KEY = "originaltext";
    private static String NEXT_TERM_KEY = "nextterm";
    private static String TITLE_KEY = "title";
    private static String SEARCH_TYPE_KEY = "searchtype";
    /**
     * must2 and searchType start null until they are set.
     */
    protected String must2 = null;
    protected boolean titleSearch = false;
    protected MatchType searchType = null;
    protected RequestVersion version2;

    private String getMustText() {
        return must2;
    }

    public final void setMustText(String s) {
        must2 = s;
    }

    private boolean isTitleSearch() {
        return titleSearch;
    }

    public final void setTitleSearch(boolean value) {
        titleSearch = value;
    }

    private RequestVersion getVersion2() {
        return version2;
    }

    private void setVersion2(RequestVersion v) {
        version2 = v;
    }

    private MatchType getSearchType() {
        return searchType;
    }

    public final void setSearchType(MatchType smt) {
        searchType = smt;
    }
}
