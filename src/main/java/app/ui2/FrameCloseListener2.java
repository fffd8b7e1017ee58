/*
 * When a document frame attached by a paged search frame closes, removes its location from the
 * owner's locationHistory; if that frame sat at cascadeBase, sets skipCascade so attachFrame
 * restarts the cascade.
 */
package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class FrameCloseListener2 extends InternalFrameAdapter {
	private PagedSearchFrame owner;

	FrameCloseListener2(PagedSearchFrame parent) {
		super();
		this.owner = parent;
	}

	@Override
	public final void internalFrameClosed(InternalFrameEvent e) {
		owner.locationHistory.remove(e.getInternalFrame().getLocation());
		if (e.getInternalFrame().getLocation().equals(owner.cascadeBase)) {
			owner.skipCascade = true;
		}
	}
}
