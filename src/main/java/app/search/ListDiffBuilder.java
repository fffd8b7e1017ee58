package app.search;

/**
 * The Lucene query of a SearchQuery in text form: the main query, the filter joined to it, whether
 * the title and text groups are empty, and whether the text is searched by words (tw field).
 */
final class ListDiffBuilder {
    private String query;
    private String filter;
    private boolean titleEmpty;
    private boolean textEmpty;
    private boolean wordMode;

    final String getQuery() {
        return query;
    }

    final void setQuery(String query) {
        this.query = query;
    }

    final void setFilter(String filter) {
        this.filter = filter;
    }

    final void setTitleEmpty(boolean titleEmpty) {
        this.titleEmpty = titleEmpty;
    }

    final void setTextEmpty(boolean textEmpty) {
        this.textEmpty = textEmpty;
    }

    final void setWordMode(boolean wordMode) {
        this.wordMode = wordMode;
    }
}
