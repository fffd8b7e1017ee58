/*
 * Opens the dialog that matches one offline-storage problem; StorageCheckTask.reportProblem queues
 * it through ProgressNotifier.runOnEventThread.
 */
package app.offline;

import app.ui2.OfflineSettingsFrame;
import enter.AppStart;
import app.log.AppUtils;

final class OfflineProblemHandler implements Runnable {

    private OfflineProblem problem;

    OfflineProblemHandler(OfflineProblem problem) {
        this.problem = problem;
    }

    @Override
    public final void run() {
        // SAVING_PATH and GIVEN_SIZE share the settings frame, and a null problem makes this
        // switch throw NullPointerException.
        switch (problem) {
            case SAVING_PATH:
            case GIVEN_SIZE:
                OfflineSettingsFrame.showDialog();
                break;
            case PATH_SIZE:
                StorageCheckTask.showStorageDialog();
                break;
            // Other constants are only logged.
            default:
                AppUtils.logInfo("Unhandled OfflineSettingsProblem type: "+problem);
                return;
        }
    }

}
