package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsChangedListener implements ActionListener {

	private SearchFrame searchFrame;
	
	OptionsChangedListener(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	// The all-terms choice is stored in user options first. Then the view form is shown and
    	// the query is rerun as a refine search.
    	AppStart.getMode().getConfig().getUserOptions().setAllTermsRequired(this.searchFrame.allTermsBox.isSelected());
		AppStart.getMode().getMainWindow();
		DesktopHost.showViewForm();
        this.searchFrame.runSearch(this.searchFrame.buildQuery(SearchStage.Refine),
                                SearchStage.Refine);
    }
}
