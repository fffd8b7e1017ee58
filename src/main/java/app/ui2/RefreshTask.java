package app.ui2;

import app.log.AppUtils;

final class RefreshTask implements Runnable {

	private SearchFrame3 source;
	private SearchFrame searchFrame;
	
	RefreshTask(SearchFrame searchFrame, SearchFrame3 source) {
		this.searchFrame = searchFrame;
		this.source = source;
	}
	
	@Override
	public final void run() {
    	// Another SearchFrame is copied whole. Any other frame only seeds this one, and a query
    	// built from the seeded fields starts a search at once.
    	if (source instanceof SearchFrame) {
    		searchFrame.copyFrom((SearchFrame)source);
    	} else {
    		searchFrame.copyStateFrom(source);
    		
    		String title;
            if (!AppUtils.isEmptyString((title = searchFrame.runCurrentSearch()))) {
            	searchFrame.runSearch(title);
            	return;
            }
    	}
    	// Switches the frame back to its not-searching state.
    	searchFrame.setSearching(false);
    }
}
