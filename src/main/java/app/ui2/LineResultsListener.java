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
                searchFrame.currentQuery = searchFrame.parseQuery(SearchStage.Refine);
            } catch (ParseException pex) {
                searchFrame.showMessage(searchFrame.resultsPanel, pex.getMessage(), false);
                return;
            }
            // Result type 0, a cleared cache and start/end of 0 reset the paging before the
            // line-results search.
            searchFrame.currentQuery.setResultType((byte) 0);
            searchFrame.currentQuery.clearCache();
            searchFrame.currentQuery.setStart(0);
            searchFrame.currentQuery.setEnd(0);
            searchFrame.resultsPanel.clearSelection();
            // Passes copy() rather than the stored currentQuery.
            searchFrame.runSearch(searchFrame.currentQuery.copy(),
                                    SearchStage.ViewLineResults);
        }
    }
}
