package app.ui2;

import search.SearchExpression;
import search.SearchMode;
import search.SearchQuery3;

/**
 * Runs a stored query (SearchFrame4.applyQuery hands it to the event thread): it shows the query
 * in the frame, then shows a cached result or starts a new search.
 */
final class SearchTask implements Runnable {
    private SearchQuery3 query;
    private SearchFrame4 frame;

    SearchTask(SearchFrame4 frame, SearchQuery3 query) {
        this.frame = frame;
        this.query = query;
    }

    @Override
    public final void run() {
        try {
            // The query's filters, text and chips are shown in the frame first. A query with none
            // of them (all empty) has nothing to search and returns early, but the finally block
            // below still runs.
            if (this.frame.applyQueryFilters(this.query)) {
                return;
            }

            SearchMode inTitle = SearchMode.AUTOMATA;
            SearchExpression titleExpression = this.query.getTitleExpression();
            SearchExpression expression = this.query.getExpression();
            SearchExpression titleNegation = this.query.getTitleNegation();
            SearchExpression negation = this.query.getNegation();

            boolean searchInTitle = true;
            boolean searchInText = true;

            // The first non-null of title expression, expression, title negation and negation
            // decides where to search; with none, both title and text are searched.
            if (titleExpression != null) {
                titleExpression.getSearchType();
                searchInTitle = titleExpression.isSearchInTitle();
                searchInText = titleExpression.isSearchInText();
            } else if (expression != null) {
                expression.getSearchType();
                searchInTitle = expression.isSearchInTitle();
                searchInText = expression.isSearchInText();
            } else if (titleNegation != null) {
                titleNegation.getSearchType();
                searchInTitle = titleNegation.isSearchInTitle();
                searchInText = titleNegation.isSearchInText();
            } else if (negation != null) {
                negation.getSearchType();
                searchInTitle = negation.isSearchInTitle();
                searchInText = negation.isSearchInText();
            }

            // Only title plus text gives ALL; every other combination is searched as TITLE.
            SearchScope scope = searchInTitle && searchInText ? SearchScope.ALL : SearchScope.TITLE;
            this.frame.currentText = this.query.getSearchText();
            // The query becomes current on both branches, so a later refine starts from it.
            this.frame.currentQuery = this.query;
            if (this.query.isCached()) {
                this.frame.showFilterWarning();
                this.frame.resetResultsLater();
            } else {
                this.frame.startSearchThread(this.frame.currentQuery.buildQueryString(), SearchStage.Search, scope);
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            // Runs after an empty query or an exception too; only cached queries skip the toolbar
            // reset.
            if (!this.query.isCached()) {
                this.frame.setControlsBusy(false);
            }
        }

    }
}
