package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets the search options, then activates the search frame on the desktop.
 */
final class RefreshActionListener implements ActionListener {

	private SearchFrame searchFrame;
	
	RefreshActionListener(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	this.searchFrame.optionsPanel.reset();
		MainFrame.showFrame(this.searchFrame);
    }
}
