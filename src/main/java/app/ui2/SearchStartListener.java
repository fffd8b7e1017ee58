package app.ui2;

import app.log.AppUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchStartListener implements ActionListener {

	private SearchFrame searchFrame;
	
	SearchStartListener(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	String selectedText;
		// The query string built from the fields; none (nothing to search) does nothing. Otherwise
		// old results are cleared before the new search starts.
		if (!AppUtils.isEmptyString((selectedText = this.searchFrame.runCurrentSearch()))) {
	       	this.searchFrame.clearAllResults();
	        this.searchFrame.runSearch(selectedText);
	    }
    }
}
