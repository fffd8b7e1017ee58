package app.search;

/**
 * Which hits a page shows: those of the find bar in the document, those of a search result, or
 * all of them.
 */
public enum HitKind {
    DOCUMENT, SEARCH_RESULT, ALL;
}
