package enter;

import app.log.AppSettings;
import app.log.AppUtils;
import app.ui2.MainFrame;

/**
 * Thread retrying the update in background after a timeout error.
 * 
 */
final class BackgroundUpdateThread extends Thread {
	private static final short MAX_RUN_COUNT = 5;
	private short runCount = 0;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		while (UpdateManager.wasTimeoutError() && AppSettings.isUserCheckEnabled() && runCount < MAX_RUN_COUNT) {
			// wait a bit before starting again
			try {
				AppUtils.logInfo("Sleeping for 60000ms before starting background-update.");
				sleep(60000L);
			} catch (InterruptedException e) {
				AppUtils.logError(e);
			}
			// do the auto-update after GUI started
			AppUtils.logInfo("Starting background-update.");
			UpdateManager.runAutoUpdate();
			runCount++;
		}

		// refresh if no error (meaning no starting error, or update success)
		if (UpdateManager.getError() == 0) {
			UpdateManager.updateApplied = true;
			// set manager mode
			AppStart.getMode().onRefresh();
			// refresh immediately the GUI
			MainFrame.refreshSystemInfo();
		}

		AppUtils.logDebugInfo("Background-update thread ended, runcount=" + runCount + ", success=" + (UpdateManager.getError() == 0));
	}

}
