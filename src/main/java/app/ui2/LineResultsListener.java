package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

final class LineResultsListener implements ActionListener {

	private SearchFrame searchFrame;
	
	LineResultsListener(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	if (searchFrame.currentQuery != null) {
            try {
                // A parse error is shown in the results panel and ends the action. currentQuery is
                // replaced only on success.
                searchFrame.currentQuery = searchFrame.buildQuery(SearchStage.Refine);
            } catch (ParseException pex) {
                searchFrame.finishSearchLater(searchFrame.resultsPanel, pex.getMessage(), false);
                return;
            }
            // Result type 0, a fresh (empty) id set and start/end of 0 reset the paging before the
            // line-results search.
            searchFrame.currentQuery.setType((byte) 0);
            searchFrame.currentQuery.initIds();
            searchFrame.currentQuery.setFromHits(0);
            searchFrame.currentQuery.setHitsNo(0);
            searchFrame.resultsPanel.clearSelection();
            // Runs the query string of a copy() rather than of the stored currentQuery.
            searchFrame.startSearch(searchFrame.currentQuery.copy().buildQueryString(),
                                    SearchStage.ViewLineResults);
        }
    }
}
