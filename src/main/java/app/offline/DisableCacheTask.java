package app.offline;

import app.log.AppUtils;
import app.ui2.OfflineSettingsFrame;

/**
 * Task for disabling the offline cache and removing its folder.
 */
final class DisableCacheTask implements Runnable
{
	private String folder;

	DisableCacheTask(String folder)
	{
		this.folder = folder;
	}

	/**
	 * Handles are closed before the folder is deleted, so the database file is not held open
	 * during removal.
	 */
	@Override
	public final void run()
	{
		// close opened connections/files
		OfflineCache.close();

		AppUtils.logInfo("Offline cache has been disabled.");

		// clear folder if name set

		if(folder != null)
		{
			OfflineSettingsFrame.deleteRecursively(folder);

			AppUtils.logInfo("Folder has been removed: " + folder);
		}
	}
}
