/*
 * Opens the item currently selected in the search frame's results panel when the view action
 * fires.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewActionListener implements ActionListener {

	private SearchFrame searchFrame;
	
	ViewActionListener(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	this.searchFrame.resultsPanel.openSelected();
    }
}
