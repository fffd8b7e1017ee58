package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clones the search window: a new search frame with this one's search opens on the desktop.
 */
final class RefreshActionListener implements ActionListener {

	private SearchFrame searchFrame;
	
	RefreshActionListener(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	MainFrame.openSimpleSearch(this.searchFrame);
    }
}
