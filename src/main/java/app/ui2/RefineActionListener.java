/*
 * Starts a refine search through executeSearch and startSearch only when the frame already has a
 * current query. Without one, the action does nothing.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefineActionListener implements ActionListener {

	private SearchFrame searchFrame;
	
	RefineActionListener(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	if (this.searchFrame.currentQuery != null) {
            this.searchFrame.startSearch(this.searchFrame.executeSearch(SearchStage.Refine),
                                    SearchStage.Refine);
        }
    }
}
