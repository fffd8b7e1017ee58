package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Fires while the internal frame is closing, before it closes, and delegates to resetForm.
 */
final class FrameCloseListener extends InternalFrameAdapter {

	private SearchFrame searchFrame;
	
	FrameCloseListener(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void internalFrameClosing(InternalFrameEvent evt) {
    	this.searchFrame.resetForm();
    }
}
