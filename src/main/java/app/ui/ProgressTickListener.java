package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Custom listener, called as a part of the opening progress on the
 * {@link ProgressDialog2 progress dialog}, and controlled by an
 * {@link ActionListener action timer}.
 * 
 * @see ProgressDialog2
 * @see ActionListener
 * @see Timer
 */
final class ProgressTickListener implements ActionListener {
	/**
	 * The progress bar whose state will be updated with each window time period.
	 */
	private JProgressBar bar;
	/**
	 * The timer triggering state updates on the progress bar.
	 */
	private Timer timer;
	/**
	 * The dialog controlling the caller.
	 */
	private ProgressDialog2 dialog;

	/**
	 * Create this {@code ProgressTickListener}.
	 * 
	 * @param dialog
	 *            the dialog controlling the caller.
	 * @param bar
	 *            the progress bar whose state will be updated with each window
	 *            time period. (see {@link #bar})
	 * @param timer
	 *            the timer triggering state updates on the progress bar. (see
	 *            {@link #timer})
	 */
	ProgressTickListener(ProgressDialog2 dialog, JProgressBar bar, Timer timer) {
		super();
		
		this.dialog = dialog;
		this.bar = bar;
		this.timer = timer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		int value = bar.getValue();

		// One step per tick until the maximum. The tick after that hides the dialog and stops the
		// timer so it fires no more.
		if (value < bar.getMaximum()) {
			bar.setValue(++value);
			// restart waits a full delay before the next tick.
			timer.restart();
		} else {
			dialog.setVisible(false);
			timer.stop();
		}
	}
}
