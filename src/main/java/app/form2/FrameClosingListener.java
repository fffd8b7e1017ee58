/*
 * Passes the internal frame's closing event, the event included, to the owning FormInternalFrame's
 * handleClosing; other frame events keep the adapter's empty handlers.
 */
package app.form2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameClosingListener extends InternalFrameAdapter {
	private FormInternalFrame owner;
	
	FrameClosingListener(FormInternalFrame owner) {
		this.owner = owner;
	}
	
	@Override
	public final void internalFrameClosing(InternalFrameEvent evt) {
		owner.handleClosing(evt);
	}
}
