package app.ui2;

import search.SearchQuery3;

/**
 * Shows a query's filter selections in the search frame on the event thread, then clears the busy
 * state applyQuery set for a query that was not loaded yet.
 */
final class EmptyTask2 implements Runnable {

    private final SearchFrame4 frame;
    private final SearchQuery3 query;

    EmptyTask2(SearchFrame4 frame, SearchQuery3 query) {
        this.frame = frame;
        this.query = query;
    }

    @Override
    public final void run() {
        frame.applyQueryFilters(query);
        frame.setControlsBusy(false);
    }
}
