/*
 * Receives log entries, adds each one to the main frame's static history frame and prints its id,
 * type and message to standard output.
 */
package app.ui2;

import app.update.HistoryEntry;
import app.update.LogListener;

final class LogListenerImpl
    implements LogListener {

    private MainFrame mainWindow;

    LogListenerImpl(MainFrame object) {
    }

    @Override
    public final void onLog(HistoryEntry entry) {
        MainFrame.historyFrame.addEntry(entry);
        System.out.println("Log - ID: " + entry.getId() +
                           ", " + entry.getType() +
                           " - " + entry.getMessage());
    }
}
