package app.ui2;

import static org.junit.Assert.assertEquals;

import enter.UpdateManager;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The update check of the update menu item: the update runs only when a newer version is
 * available. A started update on this installation stops at once with error 50 (no program
 * folders).
 */
public class StartupCheckTaskTest {

	@Test
	public void updateRunsOnlyWhenANewerVersionIsAvailable() throws Exception {
		Field current = UpdateManager.class.getDeclaredField("currentVersion");
		current.setAccessible(true);
		current.set(null, "0");
		new StartupCheckTask(null).run();
		assertEquals(0, UpdateManager.getError());
		// an unknown version counts as newer
		current.set(null, null);
		new StartupCheckTask(null).run();
		assertEquals(50, UpdateManager.getError());
	}
}
