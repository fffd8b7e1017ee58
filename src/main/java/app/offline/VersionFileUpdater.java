package app.offline;

import app.log.AppSettings;
import app.log.AppUtils;
import enter.AppStart;
import task.ReminderTask;

/**
 * Task for updating current version of version information files.
 */
final class VersionFileUpdater extends ReminderTask
{
	VersionFileUpdater(String name, int delay, int period)
	{
		super(name, delay, period);
	}

	@Override
	protected final int getDelay()
	{
		// No reload time set means run now. Otherwise the delay is the remaining milliseconds,
		// never negative, and one day (86,400,000) fits in an int.
		if(OfflineCache.nextReloadTime == null) return 0;
		else
		{
			return (int) Math.max(OfflineCache.nextReloadTime - System.currentTimeMillis(), 0L);
		}
	}

	@Override
	public final boolean runUpdate()
	{
		// active only in online-state
		if(!AppStart.getMode().getSettings().getOfflineSettings().isActive()) return false;

		// if allowed, perform update attempt and report success

		if(AppSettings.isUserCheckEnabled())
		{
			// Returns true even when loading fails; the error is only logged.
			try
			{
				OfflineCache.loadVinf();
			}
			catch(Exception e)
			{
				AppUtils.logError(e);
			}

			return true;
		}

		// else schedule reload for the next online-state

		OfflineCache.addScheduler(OfflineCache.reloadScheduler);

		return false;
	}
}
