/*
 * On any item state change in the print dialog, queues a PrintSourceTask on the Swing event thread
 * with invokeLater, so the preview is rebuilt after the current event has been dispatched.
 */
package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

final class DeferredSelectionListener implements ItemListener {
	final PrintDialog owner;

	DeferredSelectionListener(PrintDialog d) {
		super();
		owner = d;
	}

	@Override
	public final void itemStateChanged(final ItemEvent e) {
		SwingUtilities.invokeLater(new PrintSourceTask(this));
	}
}
