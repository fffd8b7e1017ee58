package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the same resetForm call as FrameCloseListener, but from an action event.
 */
final class FrameActionListener implements ActionListener {

	private SearchFrame searchFrame;
	
	FrameActionListener(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
    	this.searchFrame.resetForm();
    }
}
