/*
 * Action handler with no state of its own: each action calls the static
 * Server.writePerformanceLog.
 */
package app.ui2;

import search.Server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAllListener implements ActionListener {
	@Override
	public final void actionPerformed(ActionEvent e) {
		Server.writePerformanceLog();
	}
}
