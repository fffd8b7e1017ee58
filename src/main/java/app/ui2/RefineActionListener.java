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
    	// Refining needs an earlier query. Without one, this action does nothing.
    	if (this.searchFrame.currentQuery != null) {
            this.searchFrame.runSearch(this.searchFrame.buildQuery(SearchStage.Refine),
                                    SearchStage.Refine);
        }
    }
}
