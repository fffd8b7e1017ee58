package app.ui2;

import app.log.AppSettings;
import task.ReminderTask;
import app.main.MainApp;
import enter.AppStart;

final class HourlyRefreshTask extends ReminderTask {

    private MainFrame mainFrame;

    HourlyRefreshTask(MainFrame parent, String messageText, int minutes, int delaySeconds) {
        // Fixed timing: 3600000 ms is one hour between runs (no usage timer shortens it), with 1000
        // as the second value.
        super(messageText,     3600000,         1000);
    }

    @Override
    public final boolean runUpdate() {
        // A forced reconnect happens only while the user check is off.
        if ( !AppSettings.isUserCheckEnabled() ) {
           ((MainApp) AppStart.getMode()).connect();
        }
        return true;
    }
}
