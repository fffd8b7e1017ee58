/*
 * Reruns the search as a refine search through executeSearch and startSearch. Unlike
 * RefineActionListener, it does not first check for a current query.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewRefreshListener implements ActionListener {

	private SearchFrame searchFrame;
	
	ViewRefreshListener(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	this.searchFrame.startSearch(this.searchFrame.executeSearch(SearchStage.Refine),
				SearchStage.Refine);
    }
}
