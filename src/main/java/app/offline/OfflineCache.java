package app.offline;

import app.data.ReadingTimer;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.Pair;
import app.ui2.OfflineSettingsFrame;
import base.JogAdatIdClassifier;
import base.Locator;
import enter.AppStart;
import search.ZipBackedStore;
import task.ReminderTask;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import static app.SelectionRange.closeQuietly;

/**
 * Class for managing local document cache
 */
public final class OfflineCache
{
	/**
	 * All state is static and shared; the class is never instantiated.
	 */
	private OfflineCache() {}

	private static int cacheVersion = 1;
	private static String tempSuffix;
	private static String infoRecordVersionsFile;
	private static String revLinkVersionsFile;
	private static String documentVersionsFile;
	private static String dbFileName;
	private static final long ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L;
	private static int ONE_HOUR_MILLIS = 60 * 60 * 1000;	// 1 hour

	// initialize driver
	static
	{
		try
		{
			// Registers the SQLite driver with DriverManager. If the driver is missing, the error
			// is only logged, getConnection in initialize then fails, and that disables the cache.
			Class.forName("org.sqlite.JDBC");
		}
		catch(ClassNotFoundException ce)
		{
			AppUtils.logError(ce);
		}
	}

	/**
	 * These names are appended to the cache folder with no separator, so the folder string must
	 * already end with one.
	 */
	static
	{
		tempSuffix = ".tmp";
		infoRecordVersionsFile = "inforecversions.dat";
		revLinkVersionsFile = "revlinkversions.dat";
		documentVersionsFile = "documentversions.dat";
		dbFileName = "offlinecache.db";
	}

	private static ZipBackedStore 	infoRecordVersions;
	private static ZipBackedStore 	vinf;
	private static ZipBackedStore 	revLinkVersions;
	private static ZipBackedStore   vinfSecondary;
	private static ZipBackedStore   documentVersions;

	static Long 					nextReloadTime;
	static ReminderTask 			reloadScheduler;

	private static Collection		scheduledActions = new LinkedList();
	private static Connection 		database;
	private static String			cacheFolder;

	public static boolean hasCurrentDocument()
	{
		return hasVersion(AppSettings.getCurrentId());
	}

	/**
	 * The connection is closed before initialize takes the class lock and rebuilds the stores and
	 * the connection. A VINF that is already loaded is kept.
	 */
	public static void reopen()
	{
		closeQuietly(database);
		initialize();
	}

	/**
	 * Any failure marks the reading timer inactive and queues a disable task with no folder. Files
	 * stay on disk, but all handles are dropped later on the executor.
	 */
	private static synchronized void initialize()
	{
		AppUtils.logInfo("Offline cache initialize begin.");

		try
		{
			cacheFolder = AppStart.getMode().getSettings().getOfflineSettings().getCacheFolder();

			AppUtils.logInfo("Initialize offline cache: " + cacheFolder);

			infoRecordVersions = new ZipBackedStore(new 
			File(cacheFolder + infoRecordVersionsFile), true);

			revLinkVersions = new ZipBackedStore(new
				File(cacheFolder + revLinkVersionsFile), true);

			documentVersions = new ZipBackedStore(new
				File(cacheFolder + documentVersionsFile), true);

			// VINF is loaded only once per open cache, and close() clears it so the next
			// initialize loads it again. If loading throws, the database below is not opened.
			if(vinf == null)
			{
				loadVinf();
			}

			// open database based on settings
			database = DriverManager.getConnection("jdbc:sqlite:" +
				cacheFolder + dbFileName);

			// With auto-commit off, every write needs an explicit commit, as done here and in
			// adjustSize.
			database.setAutoCommit(false);
			
			// This string carries its own parentheses, unlike documentFilesColumns and formRulesColumns, which are
			// wrapped where they are used.
			String 	infoRecordColumns = "(id INTEGER PRIMARY KEY, year INTEGER, temp1 INTEGER, temp2 INTEGER, kid INTEGER, emd INTEGER, sd INTEGER, ed INTEGER, type INTEGER, num INTEGER, version INTEGER, issuers TEXT, legalfield TEXT, timestates TEXT, c1 TEXT, c2 TEXT)";
			String	documentFilesColumns = "id INTEGER PRIMARY KEY, fileversion INTEGER, favorite INTEGER, system INTEGER, date INTEGER, lastuse INTEGER, document_size INTEGER";
			String	formRulesColumns = "hash TEXT PRIMARY KEY, document_size INTEGER, date INTEGER, lastuse INTEGER, fileversion TEXT";

			Statement createStatement = database.createStatement();
			try
			{
				createStatement.execute("CREATE TABLE IF NOT EXISTS InfoRecord" + infoRecordColumns);
				createStatement.execute("CREATE TABLE IF NOT EXISTS DocumentInfoRecord" + infoRecordColumns);
				createStatement.execute("CREATE TABLE IF NOT EXISTS DocumentFiles(" + documentFilesColumns + ")");
				createStatement.execute("CREATE TABLE IF NOT EXISTS RevFile(id INTEGER, type INTEGER, quantity INTEGER, PRIMARY KEY (id, type))");
				createStatement.execute("CREATE TABLE IF NOT EXISTS FormRules(" + formRulesColumns + ")");
			}
			finally
			{
				closeQuietly(createStatement);
			}
			database.commit();			
		}
		catch(Exception e)
		{
			AppUtils.logError(e);

			AppUtils.logInfo("Disabling Offline cache because of Exception.");

			// disable offline cache

			AppStart.getMode().getSettings().getOfflineSettings().setActive(false);

			disable(null);
		}

		AppUtils.logInfo("Offline cache initialize end.");
	}

	/**
	 * The primary VINF is loaded first. The secondary is fetched only after the primary succeeds,
	 * and it is not checked for null.
	 */
	static synchronized void loadVinf() throws Exception
	{
		try
		{
			vinf = AppStart.getMode().getDatabase().getCatalog();
		}
		finally
		{
			// If the loader throws while vinf is still null, this exception replaces the loader's.
			// If an earlier vinf is still set, the loader's exception propagates and the old vinf
			// stays.
			if(vinf == null)
			{
				throw new Exception("Failed to load VINF");
			}
		}

		vinfSecondary = AppStart.getMode().getDatabase().getArchive();
	}

	/**
	 * Perform an update of version files. Do not overwrite version
	 * files if cache is inactive unless specified by the caller.
	 *
	 * @param force specifies whether to overwrite version files even
	 * if cache is inactive
	 */
	public static void updateVersionFiles(boolean force)
	{
		// A forced update skips the active check.
		if(!force)
		{
			if(!AppStart.getMode().getSettings().getOfflineSettings().isActive()) return;
		}
		scheduleReload(force);
	}

	private static void scheduleReload(boolean force)
	{
		// create the updater on first use
		if(reloadScheduler == null)
		{
			reloadScheduler = new VersionFileUpdater("VersionFileUpdater",
					ONE_HOUR_MILLIS, 1000);
		}

		// When not forced, the next reload is due one day later (now + 86,400,000 ms) and the
		// updater starts if it is idle. When forced, nextReloadTime is left unchanged and the
		// updater only waits in the queue for the next online-state.
		if(!force)
		{
			nextReloadTime = System.currentTimeMillis() + ONE_DAY_MILLIS;

			if(!reloadScheduler.isRunning())
			{
				reloadScheduler.start();
			}
		}

		// schedule another reload attempt at next online-state if forced
		else
		{
			AppUtils.logInfo("VINF loaded offline, scheduling reload to the next online-state.");

			addScheduler(reloadScheduler);
		}
	}

	/**
	 * Add another SchedulerTask to the queue of scheduled actions
	 * for the next online-state. If parameter action is already found
	 * in the queue, the call has no effect.
	 *
	 * @param action action to be scheduled for the next online-state.
	 */
	public static synchronized void addScheduler(ReminderTask action)
	{
		// Both the method lock and the collection lock are held, because runScheduledActions and
		// close lock only the collection. Duplicates are detected with contains, which uses
		// equals.
		AppUtils.logInfo("Adding scheduler=" + action +
			" for the next online-state to current scheduler-list=" +
				scheduledActions);

		synchronized(scheduledActions)
		{
			if(!scheduledActions.contains(action))
			{
				scheduledActions.add(action);
			}
		}
	}

	/**
	 * Runs actions scheduled for the online-state, if we are actually
	 * running in online-state. The method should be called only when
	 * app is switched to online-state.
	 */
	public static void runScheduledActions()
	{
		if(!AppStart.getMode().getSettings().getOfflineSettings().isActive()) return;

		AppUtils.logInfo("Changed to online, running scheduled actions=" +
				scheduledActions);

		// A task is removed only when trigger returns normally. A task that throws stays queued
		// for the next online-state, and the remaining tasks still run. Removing through the
		// iterator keeps the iteration valid.
		synchronized(scheduledActions)
		{
			// run and remove schedulers one by one

			Iterator it = scheduledActions.iterator();

			while(it.hasNext())
			{
				ReminderTask task = (ReminderTask) it.next();

				try
				{
					task.trigger();

					it.remove();
				}
				catch(RuntimeException e)
				{
					AppUtils.logError(e);
				}
			}
		}
	}

	/**
	 * Disable offline-cache and, if a folder name is given, remove
	 * that folder. The task will be executed later by the update executor.
	 *
	 * @param folder folder that needs to be removed (pass <code>null</code>
	 * if the cache only needs to be disabled)
	 */
	public static void disable(String folder)
	{
		// execute disable task
		UpdateExecutor.execute(new DisableCacheTask(folder));
	}

	/**
	 * Method for closing all open connections/files and disabling
	 * offline cache.
	 */
	static synchronized void close()
	{
		// After this, every getter returns null and callers must handle that. cacheFolder is kept,
		// so the file path helpers still resolve.
		closeQuietly(database);

		database = null;

		infoRecordVersions = null;

		vinf = null;

		revLinkVersions = null;
		
		vinfSecondary = null;

		documentVersions = null;

		synchronized(scheduledActions)
		{
			scheduledActions.clear();
		}
	}

	public static synchronized ZipBackedStore getInfoRecordVersions()
	{
		return infoRecordVersions;
	}

	public static synchronized ZipBackedStore getRevLinkVersions()
	{
		return revLinkVersions;
	}

	public static synchronized ZipBackedStore getDocumentVersions()
	{
		return documentVersions;
	}

	public static synchronized Connection getConnection()
	{
		return database;
	}

	public static synchronized String getCacheFolder()
	{
		return cacheFolder;
	}

	/**
	 * @return the version info file
	 */
	public static synchronized ZipBackedStore getVinf()
	{
		return vinf;
	}
	
	public static synchronized ZipBackedStore getVinfSecondary()
	{
		return vinfSecondary;
	}
	
	/*** Helper methods for cache maintenance ***/

	/**
	 * Gets all form rule ids and their versions that have been stored
	 * in the local cache.
	 *
	 * @return <code>Map</code> containing all form rule ids as keys and
	 * version numbers as values. If no form rule versions are found an
	 * empty <code>Map</code> will be returned.
	 */
	public static Map getFormRuleVersions()
	{
		return queryFormRules(null);
	}

	/*** Private methods ***/

	/**
	 * Get all form rule ids, their versions in a map. If given parameter
	 * is specified, only that form rule will be returned.
	 *
	 * @param hash hash code of the form rule whose version is required
	 * @return map containing all form rule ids as keys and version numbers
	 * as values, may be empty or contain only the value specified in the
	 * parameters
	 */
	private synchronized static Map queryFormRules(String hash)
	{
		// Values are the fileversion TEXT strings. Errors are logged and return whatever rows were
		// read so far, possibly none. A closed cache returns an empty map.
		Map formRules = new HashMap();

		PreparedStatement statement = null;

		ResultSet rs = null;

		try
		{
			if(database != null)
			{
				// if no hash specified
				if(hash == null)
				{
					statement = database.prepareStatement(
						"SELECT hash, fileversion FROM FormRules");
				}

				// if hash specified
				else if((statement = database.prepareStatement(
					"SELECT hash, fileversion FROM FormRules WHERE hash = ?")) != null)
				{
					statement.setString(1, hash);
				}

				// execute
				if(statement != null)
				{
					rs = statement.executeQuery();

					while(rs != null && rs.next())
					{
						formRules.put(rs.getString(1), rs.getString(2));
					}
				}
			}
		}
		catch(Exception e)
		{
			AppUtils.logError(e);
		}
		finally
		{
			closeQuietly(rs);

			closeQuietly(statement);
		}

		return formRules;
	}

	/**
	 * Returns null when the hash is not stored, the cache is closed or the query fails.
	 */
	public static String getFormRuleVersion(String hash)
	{
        // return only the version of the form rule specified in hash param.

        return (String) queryFormRules(hash).get(hash);
	}

	public static boolean hasVersion(int docId)
	{
		// A closed cache has no store, so every document reports no version.
		ZipBackedStore versions = getDocumentVersions();

		if(versions != null)
		{
			// -128 marks a document without a stored version
			if(versions.get(docId) != -128)
			{
				return true;
			}
		}

		return false;
	}

	public static void deleteFiles(int docId, FileType... types)
	{
		String folder = getCacheFolder();

		if(folder == null) return;

		File jadatFile = new File(Locator.buildPath(folder, docId).toString());

		File cacheFolder = jadatFile.getParentFile();

		File[] files = cacheFolder.listFiles(new SizedFileFilter(docId, types));

		if(files == null) return;

		// The matched file lengths are summed (e.g. 1,000 + 2,500 = 3,500 bytes). The total is
		// subtracted from the timer and from the document's document_size.
		long sizeToBeReleased = 0L;

		for(File file : files)
		{
			sizeToBeReleased += file.length();

			file.delete();
		}

		// Nothing is recorded when the matched files hold no bytes.
		if(sizeToBeReleased != 0L)
		{
			{
				adjustSize(docId, null, null, sizeToBeReleased, true);
			}
		}
	}

	/**
	 * Drops the last extension of each matched file, so "x.dat.tmp" becomes "x.dat". This turns a
	 * file written to the path from prepareTempFile into its final name.
	 */
	public static void stripExtensions(int docId, FileType... types)
	{
		String folder = getCacheFolder();

		if(folder == null) return;

		File jadatFile = new File(Locator.buildPath(folder, docId).toString());

		File cacheFolder = jadatFile.getParentFile();

		File[] files = cacheFolder.listFiles(new RenameFileFilter(docId, types));

		if(files == null) return;

		for(File file : files)
		{
			String name = file.getAbsolutePath();

			int pos = name.lastIndexOf('.');

			String renamed = name.substring(0, pos);

			file.renameTo(new File(renamed));
		}
	}

	public static void updateSize(int docId, String formRuleHash,
		String version, long size)
	{
		adjustSize(docId, formRuleHash, version, size, false);
	}

	private static void releaseSize(int docId, long size)
	{
		adjustSize(docId, null, null, size, true);
	}

	private static void adjustSize(int docId, String formRuleHash,
		String version, long size, boolean release)
	{
		// The timer is adjusted first and unconditionally, even if the database write below fails.
		ReadingTimer timer = AppStart.getMode().getSettings().getOfflineSettings();

		if(release) timer.subtractUsedBytes(size);
		else timer.addUsedBytes(size);

		// With no document id and no form rule hash, only the timer changes.
		if(docId <= 0 && formRuleHash == null) return;

		PreparedStatement updateStatement = null;

		try
		{
			if(formRuleHash != null)
			{
				StringBuilder builder = new StringBuilder();
				builder.append("INSERT OR REPLACE INTO FormRules SELECT hash, document_size");
				builder.append(release ? " - " : " + ");
				builder.append(" ?");
				builder.append(", date, lastuse, ?");
				builder.append(" FROM FormRules WHERE hash = ?");
				builder.append(" UNION ALL SELECT ?, ?, NULL, NULL, ? ");
				builder.append("LIMIT 1;");

				if((updateStatement = database.prepareStatement(
					builder.toString())) != null)
				{
					updateStatement.setLong(1, size);
					updateStatement.setString(2, version);
					updateStatement.setString(3, formRuleHash);
					updateStatement.setString(4, formRuleHash);
					updateStatement.setLong(5, size);
					updateStatement.setString(6, version);

					updateStatement.executeUpdate();
				}
			}
			else
			{
				// The first SELECT yields the stored row with document_size moved by size. The
				// second yields a new row holding only id and size. LIMIT 1 passes a single row to
				// INSERT OR REPLACE, which is keyed on id. For example, a stored 10,000 minus a
				// release of 3,500 leaves 6,500.
				StringBuilder builder = new StringBuilder();
				builder.append("INSERT OR REPLACE INTO DocumentFiles SELECT ");
				builder.append("id, fileversion, favorite, system, date, lastuse, document_size");
				builder.append(release ? " - " : " + ");
				builder.append(" ?");
				builder.append(" FROM documentfiles WHERE id = ?");
				builder.append(" UNION ALL SELECT ?, NULL, NULL, NULL, NULL, NULL, ? ");
				builder.append("LIMIT 1;");

				if((updateStatement = database.prepareStatement(
					builder.toString())) != null)
				{
					updateStatement.setLong(1, size);
					updateStatement.setInt(2, docId);
					updateStatement.setInt(3, docId);
					updateStatement.setLong(4, size);

					updateStatement.executeUpdate();
				}
			}
		}
		catch(Exception e)
		{
			AppUtils.logError(e);
		}
		finally
		{
			closeQuietly(updateStatement);

			try
			{
				// Commits even after a failed statement, since auto-commit is off. With the cache
				// closed, the null connection fails both here and in prepareStatement, and both
				// failures are only logged.
				database.commit();
			}
			catch(Exception ce)
			{
				AppUtils.logError(ce);
			}
		}
	}

	public static float getDocumentSize(int docId)
	{
		PreparedStatement selectStatement = null;

		ResultSet rs = null;

		// -1 means no row, no open connection or a failure. Otherwise the value is the stored int
		// size converted by OfflineSettingsFrame.toMegabytes.
		float documentSize = -1f;

		try
		{
			if(database != null)
			{
				if((selectStatement = database.prepareStatement(
					"SELECT document_size FROM DocumentFiles WHERE id = ?;")) != null)
				{
					selectStatement.setInt(1, docId);

					if((rs = selectStatement.executeQuery()) != null)
					{
						if(rs.next())
						{
							documentSize = OfflineSettingsFrame.toMegabytes(rs.getInt(1));
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			AppUtils.logError(e);
		}
		catch(Throwable t)
		{
			// any other failure also yields no size
			return -1f;
		}
		finally
		{
			closeQuietly(rs);

			closeQuietly(selectStatement);
		}

		return documentSize;
	}

	/**
	 * The Pair holds the total size first and the favorite size second. The aggregate query always
	 * returns one row, and a NULL sum, as with no favorites, reads as 0. Null means no open
	 * connection or a failure.
	 */
	public static Pair getFavoriteStats()
	{
		Statement favoriteStatement = null;

		ResultSet rs = null;

		Pair favoriteStatistics = null;

		try
		{
			if(database != null && (favoriteStatement = database.createStatement()) != null)
			{
				StringBuilder builder = new StringBuilder();
				builder.append("SELECT ( SELECT sum( document_size ) FROM DocumentFiles ");
				builder.append("WHERE favorite = 1 ) as favorite, ");
				builder.append("sum( document_size ) as all_documents FROM DocumentFiles");

				if((rs = favoriteStatement.executeQuery(builder.toString())) != null)
				{
					if(rs.next())
					{
						favoriteStatistics = new Pair(rs.getInt("all_documents"),
							rs.getInt("favorite"));
					}
				}
			}
		}
		catch(Exception e)
		{
			AppUtils.logError(e);
		}
		catch(Throwable t)
		{
			// any other failure also yields no statistics
			return null;
		}
		finally
		{
			closeQuietly(rs);
			closeQuietly(favoriteStatement);
		}

		return favoriteStatistics;
	}

	/**
	 * Empty when the cache is closed. A failure while reading returns the ids read so far.
	 */
	public static Set getFavoriteDocumentIds()
	{
		Set favoriteIds = new HashSet();

		Statement stmt = null;

		ResultSet rs = null;

		try
		{
			// if Connection to database opened and Statement object created
			if(database != null && (stmt = database.createStatement()) != null)
			{
				rs = stmt.executeQuery("SELECT id FROM DocumentFiles WHERE favorite = 1");

				while(rs.next())
				{
					// get document ids from database
					
					favoriteIds.add(rs.getInt(1));
				}
			}
		}
		catch(Exception e)
		{
			AppUtils.logError(e);
		}
		finally
		{
			closeQuietly(rs);

			closeQuietly(stmt);
		}

		return favoriteIds;
	}

	/**
	 * Checks the temporary files, not the final ones. The body is always required, while the rows
	 * file is required except for forms, templates and the current document.
	 */
	public static boolean isDocumentComplete(int docId)
	{
		if(!hasTempFile(docId, null, FileType.BODY))
		{
			AppUtils.logInfo("Document body file is missing: " + docId);

			return false;
		}
		else if(!JogAdatIdClassifier.isFormOrTemplate(docId) && docId != 
			AppSettings.getCurrentId())
		{
			if(!hasTempFile(docId, null, FileType.ROWS))
			{
				AppUtils.logInfo("Document rows file is missing: " + docId);

				return false;
			}
		}

		return true;
	}

	public static boolean hasTempFile(int docId, String suffix, FileType type)
	{
		return (new File(getFilePath(docId, suffix, type) + tempSuffix)).exists();
	}

	/**
	 * Returns null when the final file exists and its version in the VINF store equals the stored
	 * version, and also on any error, such as stores cleared by close. Otherwise it returns the
	 * final path plus ".tmp". REVL files compare the secondary VINF against the rev link versions.
	 */
	public static String prepareTempFile(int docId, String suffix, FileType type)
	{
		try
		{
			String path = getFilePath(docId, suffix, type);

			File file = new File(path);

			if(file.exists())
			{
				ZipBackedStore checker = (type == FileType.REVL) ?
					getVinfSecondary() : getVinf();

				ZipBackedStore infoRecordVersions = (type == FileType.REVL) ?
					getRevLinkVersions() : getDocumentVersions();

				if(checker.get(docId) == infoRecordVersions.get(docId))
				{
					return null;
				}
			}

			return path + tempSuffix;
		}
		catch(Exception e)
		{
			AppUtils.logError(e);

			return null;
		}
	}

	/**
	 * For example, base path "P", suffix "s" and extension "e" give "P_s.e", and a null suffix
	 * gives "P.e". Returns null while no cache folder is set.
	 */
	public static String getFilePath(int docId, String suffix, FileType type)
	{
		String folder = getCacheFolder();

		if(folder == null) return null;

		StringBuilder builder = new StringBuilder();
		builder.append(Locator.buildPath(folder, docId).toString());
		builder.append(suffix == null ? "" : "_" + suffix);
		builder.append(".").append(type.getExtension());

		return builder.toString();
	}

	public static boolean fileExists(int docId, String suffix, FileType type)
	{
		return new File(getFilePath(docId, suffix, type)).exists();
	}

	/**
	 * True if FileTypeFilter matches any file for this document in its folder. False when no cache
	 * folder is set.
	 */
	public static boolean hasFiles(int docId, FileType type)
	{
		String folder = getCacheFolder();

		if(folder == null) return false;

		File jadatFile = new File(Locator.buildPath(folder, docId).toString());

		File cacheFolder = jadatFile.getParentFile();

		File[] files = cacheFolder.listFiles(new FileTypeFilter(docId, type));

		if(files != null && files.length != 0) return true;

		return false;
	}
}
