package app.ui;

import javax.swing.Timer;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame listener that listens to the {@link ProgressDialog2 progress
 * dialog}'s close events and stops its timer.
 * 
 * @see ProgressDialog2
 * @see InternalFrameAdapter
 */
final class ProgressFrameListener extends InternalFrameAdapter {
	/**
	 * The timer driving the ticks of the {@link ProgressTickListener tick
	 * listener}.
	 */
	private Timer timer;
	private ProgressDialog2 dialog;

	/**
	 * Create this {@code ProgressFrameListener}.
	 * 
	 * @param dialog
	 *            the dialog controlling the caller.
	 * @param timer
	 *            the timer triggering state updates on the progress bar. (see
	 *            {@link #timer})
	 */
	ProgressFrameListener(ProgressDialog2 dialog, Timer timer) {
		super();
		
		this.timer = timer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.InternalFrameListener#internalFrameClosed(javax.swing
	 * .event.InternalFrameEvent)
	 */
	@Override
	public final void internalFrameClosed(InternalFrameEvent e) {
		// Closing disposes the frame, and stopping the timer keeps ticks from reaching a disposed
		// dialog.
		timer.stop();
	}
}
