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
    	// The "only what I have access to" choice is stored as the search-paid-only view setting
    	// and saved (through the view form when it is open). Then the query is rerun as a refine
    	// search.
    	AppStart.getMode().getSettings().getViewSettings().setAutoSave(this.searchFrame.onlyMineCheckBox.isSelected());
		AppStart.getMode().getMainWindow();
		MainFrame.saveSettings();
        this.searchFrame.startSearch(this.searchFrame.executeSearch(SearchStage.Refine),
                                SearchStage.Refine);
    }
}
