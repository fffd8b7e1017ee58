package app.form2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Keeps the content's caret in step with the frame's focus: it shows only in the active frame.
 */
final class FrameActivationListener extends InternalFrameAdapter {
	private FormInternalFrame owner;
	
	FrameActivationListener(FormInternalFrame owner) {
		this.owner = owner;
	}
	
	@Override
	public final void internalFrameActivated(InternalFrameEvent evt) {
		// Activation and deactivation arrive as a pair, so the flag tracks the current frame.
		owner.content.setCaretVisible(true);
	}
	
	@Override
	public final void internalFrameDeactivated(InternalFrameEvent evt) {
		owner.content.setCaretVisible(false);
	}
}
