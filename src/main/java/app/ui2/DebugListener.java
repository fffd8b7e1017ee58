/*
 * Action handler that calls Server.refreshClients only while the static AppSettings.debugMode flag
 * is true; otherwise the action does nothing.
 */
package app.ui2;

import app.log.AppSettings;
import search.Server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DebugListener implements ActionListener {
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (AppSettings.debugMode) {
			Server.refreshClients();
		}
	}
}
