/*
 * As the internal frame closes, tells the owning SearchFrame2 to close its lookup window, then
 * removes the closing frame from the main window's window manager.
 */
package app.ui2;

import enter.AppStart;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class InternalFrameCloseListener extends InternalFrameAdapter {
	@Override
	public final void internalFrameClosing(InternalFrameEvent evt) {
		owner.closeLookupWindow();
		AppStart.getMode().getMainWindow().getWindowManager()
            .removeWindow(evt.getInternalFrame());
	}

	InternalFrameCloseListener(SearchFrame2 frame2) { owner = frame2; }

	private SearchFrame2 owner;
}
