/*
 * Starts a refine search, built by executeSearch and run by startSearch, only for action events
 * whose command is itemChanged. Other commands are ignored.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ItemChangedListener implements ActionListener {

	private SearchFrame searchFrame;
	
	ItemChangedListener(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
    	if ("itemChanged".equals(e.getActionCommand())) {
            searchFrame.startSearch(searchFrame.executeSearch(SearchStage.Refine),
                                    SearchStage.Refine);
        }
    }
}
