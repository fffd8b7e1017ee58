/*
 * Background worker that builds the page HTML of a paged search frame. It publishes three steps in
 * order: the frame's refresh listener, a ContentPublishHandler carrying the HTML, and the frame's
 * focus listener.
 */
package app.ui2;

import app.log.Step;
import app.log.TaskWorker;
import enter.AppStart;

final class ContentLoadTask extends TaskWorker {

	final boolean showFilters;
	final PagedSearchFrame frame;
	
	ContentLoadTask(PagedSearchFrame documentList, boolean showFilters) {
		this.frame = documentList;
		this.showFilters = showFilters;
	}
	
	@Override
	protected final Void compute() {
        publish(new Step[]{this.frame.searchRefreshListener});
        String itemDetail;
        // A null page skips the publish handler, so only the refresh and focus steps are
        // published.
        if ((itemDetail = frame.buildPageHtml()) != null) {
        	// The font family placeholder in the page is filled with the font name from the
        	// current view settings.
        	String output = itemDetail.replace("-*FONTFAMILY*-",
                AppStart.getMode().getSettings().getViewSettings().getFontName());
        	publish(new Step[]{new ContentPublishHandler(this, output)});
        }
        publish(new Step[]{frame.searchFocusListener});
        return null;
    }
    
	@Override
    protected final Object doInBackground() {
		return compute();
	}
}
