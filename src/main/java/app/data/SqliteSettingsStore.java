/*
 * Stores the application's per-user settings in a local SQLite file. Nearly everything lives in
 * one PersonalStore table, where each row has type 10 and a subtype that says what it holds: 1 for
 * keyed settings, 2 for id lists, 3 for favorites, 4 and 13 for search results, 5 for notes, 6 for
 * search terms, 7 for network credentials, 8 for proxy, 9 for offline settings, 10 for offline
 * logins, 11 for login events and 14 for recent files. Most-viewed documents use a separate
 * MostViewedDocs table. The constructor opens one connection, rebuilds the file from a bundled
 * template if it is unreadable, then loads view settings, print settings, most-viewed documents
 * and recent files in that order. List-like data is saved by deleting a subtype's rows and
 * batch-inserting inside one transaction, while single-row settings pick an update or an insert
 * after checking for an existing row.
 */
package app.data;

import app.SelectionRange;
import app.log.AppSettings;
import app.log.AppUtils;
import app.offline.OfflineCache;
import app.resources.AppState;
import app.search.MatchMode;
import app.search.SearchQuery;
import app.search.SiteEntry;
import app.search.WordList;
import app.ui2.OfflineSettingsFrame;
import app.ui2.SearchFrame;
import auth.AuthType;
import auth.ProxyMode;
import auth.ProxySettings;
import base.Document2;
import enter.AppStart;
import jComponents.AppOptionPane;
import search.SearchExpression;
import search.SearchMode;
import search.SearchQuery2;
import search.SearchQuery3;
import search.ServerException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Methods catch their exceptions and log them, then leave a default or empty value in place, so
 * callers never see a database error. The view, print and offline settings and the recent-file
 * list live in fields inherited from AbstractDocumentWindow.
 */
@SuppressWarnings("serial")
public final class SqliteSettingsStore extends AbstractDocumentWindow {

    /**
     * The one connection that every method uses. Auto-commit stays on except inside the batch save
     * methods, which switch it off and restore it in their finally blocks.
     */
    private Connection connection = null;
    /**
     * The file path of the database, kept so initDatabase can overwrite that file with the
     * template and reconnect to it.
     */
    private String dbPath;

    /**
     * Offline login rows have subtype 10 and are keyed by customer name in nvar1. nvar3 and nvar4
     * hold values passed through AppState.xorString, nvar5 holds the last login time as text, and
     * int1 holds a flag.
     */
    private static final String SELECT_LOGIN_SQL = "SELECT nvar1, nvar2, nvar3, nvar4, nvar5, int1 FROM PersonalStore WHERE type = 10 AND subtype = 10 AND nvar1 = ?";
    /**
     * The insert and the update both bind nvar2, nvar3 and nvar4 first and the customer name
     * fourth, so saveLogin can fill either one with the same four setString calls.
     */
    private static final String INSERT_LOGIN_SQL = "INSERT INTO PersonalStore ( nvar2, nvar3, nvar4, nvar1, type, subtype ) VALUES ( ?, ?, ?, ?, 10, 10 )";
    private static final String UPDATE_LOGIN_SQL = "UPDATE PersonalStore SET nvar2 = ?, nvar3 = ?, nvar4 = ? WHERE nvar1 = ? AND type = 10 AND subtype = 10";
    /**
     * Stores the login time as milliseconds in text form, which findLogin reads back with
     * Long.parseLong.
     */
    private static final String UPDATE_LOGIN_TIME_SQL = "UPDATE PersonalStore SET nvar5 = ? WHERE nvar1 = ? AND type = 10 AND subtype = 10";
    /**
     * findLogin treats any non-null int1 as true, so after this update the stored flag reads as
     * set.
     */
    private static final String UPDATE_LOGIN_FLAG_SQL = "UPDATE PersonalStore SET int1 = ? WHERE nvar1 = ? AND type = 10 AND subtype = 10";
    /**
     * Login and logout event rows have subtype 11, with one row per event per user. Sorting on
     * nvar2 compares the millisecond strings as text.
     */
    private static final String SELECT_RECENT_SQL = "SELECT nvar1, nvar2, nvar3, nvar4, nvar5, nvar6 FROM PersonalStore WHERE nvar1 = ? AND type = 10 AND subtype = 11 ORDER BY nvar2 ASC";
    private static final String INSERT_RECENT_SQL = "INSERT INTO PersonalStore ( nvar1, nvar2, nvar3, nvar4, nvar5, nvar6, type, subtype ) VALUES ( ?, ?, ?, ?, ?, ?, 10, 11)";
    /**
     * Removes the event rows of only the given user and leaves other users' events in place.
     */
    private static final String DELETE_RECENT_SQL = "DELETE FROM PersonalStore WHERE nvar1 = ? AND type = 10 AND subtype = 11";

    private static final String LOGIN_EVENT = "login";
    private static final String LOGOUT_EVENT = "logout";

    /**
     * The notice that initOfflineSettings shows when no offline-settings row exists and the mode's
     * offline settings are not licensed.
     */
    private static final String OFFLINE_NOTICE_HTML = "<html><body><p style='width: 500px;text-align:justify;'>Mostantól Ön a Lexorát internetkapcsolat nélkül (offline) is használhatja úgy, hogy a Lexorába offline is beléphet és a még online állapotban megnyitott dokumentumait megnyithatja és kereshet szövegükben.<br><br>Az Offline beállítások menüben meghatározhatja, hogy a Lexora az Ön számítógépe melyik háttértárolójára és milyen tárhelyméretet felhasználva mentse az Ön által online megnyitott dokumentumokat.<br><br>A megadott tárhelyméret betelte esetén a legújabban megnyitott dokumentumok felülírják a legrégebbi dokumentumokat.<br><br>A Kedvencek közé tett dokumentumok online kapcsolat esetén mindig frissülnek, és sosem íródnak felül.<br><br>Ezen túlmenően a megnyitni kívánt dokumentum - amennyiben az az Ön számítógépén lévő letöltött dokumentumhoz képest nem változott, és az Ön számítógépe számára ez a gyorsabb - online használat esetén is az Ön számítógépéről fog megnyílni, ezzel is gyorsítva a dokumentum betöltését és tehermentesítve az Ön internetforgalmát. Ha internetelérés mellett olyan dokumentumot nyitna meg, amely megváltozott az Ön számítógépén lévőhöz képest, akkor az minden esetben újonnan letöltődik (és lementődik) az Ön számítógépére.<br><br><font color=\"red\">FONTOS! Az offline használat korlátozott funkcionalitású az online-hoz képest. Tervezett használata előtt - szükség esetén - javasoljuk még internetelérés mellett (de annak megszakításával) ellenőrizni, hogy az offline elérhető funkciók elegendőek lesznek-e az Ön számára valós helyzetben internet nélküli használatkor.</font><br><br>Az offline háttértár alapértelmezett mérete 256 MB, amelyet Ön az Offline beállítások menüben módosíthat.</p></body></html>";

    /**
     * Opens the database and loads the settings in a fixed order. View settings must be loaded
     * before print settings, because loadPrintSettings falls back to viewSettings.isShowNotes when
     * int9 is NULL. If opening the connection fails, the error is only logged and initDatabase
     * then works with a null connection.
     */
    public SqliteSettingsStore() {
		try {
			dbPath = AppStart.getPaths().getPath(18) + "settings.db";
			// Loading the SQLite JDBC driver class makes it available to DriverManager for the
			// jdbc:sqlite URL that follows.
			Class.forName("org.sqlite.JDBC");
			connection = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
			setAutoCommitMode(true);
		} catch (Exception e) {
			AppUtils.logError(e);
		}
        // This probe runs before any real read, so a corrupt or missing schema is replaced by the
        // template before the settings are loaded.
        initDatabase();
        Statement st = null;
        ResultSet rs = null;
        try {
			if ((st = connection.createStatement()) != null) {
				// A null or closed result set is turned into the NO_VIEW_SETTINGS sentinel, which
				// the catch below recognizes so that it skips logging.
				if ((rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"VIEW_SETTINGS\";")) == null || rs.isClosed())
					throw new Exception("NO_VIEW_SETTINGS");
				if (rs.next())
					viewSettings = new ViewSettings(rs.getString("nvar2"));
				else
					viewSettings = new ViewSettings();
			}
		} catch (Exception e) {
			// Any failure, including the sentinel, leaves the view settings at their defaults so
			// that later code, such as loadPrintSettings, never finds the field null.
			viewSettings = new ViewSettings();
			if (!"NO_VIEW_SETTINGS".equals(e.getMessage()))
				AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		loadPrintSettings();
		st = null;
		rs = null;
		try {
			if ((st = connection.createStatement()) != null) {
				rs = st.executeQuery("select DocID, OpenTime, DocName from MostViewedDocs;");
				// The result set is handed to the ExpiringCache constructor while it is still
				// open, and the finally block closes it only after loading is done.
				loadMostViewedDocs(new ExpiringCache(rs));
			}
		} catch (Exception ex) {
			// Only a missing MostViewedDocs table is repaired: it is created with the key (DocID,
			// OpenTime) and an empty cache is loaded. Other errors are not logged.
			if (ex.getMessage() != null && ex.getMessage().contains("no such table"))
				try {
					if (st == null)
						st = connection.createStatement();
					if (st != null) {
						st.execute("create table MostViewedDocs ( DocID int, OpenTime long, DocName text, primary key(DocID,OpenTime) );");
						loadMostViewedDocs(new ExpiringCache(null));
					}
				} catch (Exception e) {
					AppUtils.logError(e);
				}
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		// Rows are added to the existing recentFiles collection, so this call relies on the field
		// already holding a list.
		loadRecentFiles();
	}

    /**
     * Runs a read that needs the PersonalStore table. If that read throws, the database file is
     * replaced by the template bundled under /Templates/settings.db, the connection is reopened,
     * and a StateLoader is run on this store. The loader calls are made in the order shown.
     */
    private void initDatabase() {
        Statement st = null;
        ResultSet rs = null;
        try {
			if ((st = connection.createStatement()) != null) {
				rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"PRINT_SETTINGS\";");
			}
		} catch (Exception ex) {
			// The database is unusable: recreate it from the bundled template and re-save the current state
			FileOutputStream fis = null;
			BufferedInputStream bis = null;
			try {
				// The old connection must be closed before its file is overwritten, and the new
				// connection is opened only after the full template has been copied.
				SelectionRange.closeQuietly(connection);
				fis = new FileOutputStream(dbPath);
				bis = AppUtils.openResourceStream(this, "/Templates/settings.db");
				byte[] buffer = new byte[1024];
				int read;
				// Copies the template in blocks of up to 1024 bytes until read returns a count of
				// zero or less.
				while ((read = bis.read(buffer)) > 0)
					fis.write(buffer, 0, read);
				connection = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
				StateLoader loader = new StateLoader(this);
				loader.loadViewSettings();
				loader.loadFavorites();
				loader.loadNotes();
				loader.loadSearchQueries();
				loader.loadHistory();
				loader.loadHits();
				loader.loadProxySettings();
				loader.loadExportPath();
			} catch (Exception e) {
				AppUtils.logError(e);
				// When the database cannot be rebuilt, the user sees this dialog and the
				// connection may be left unusable. Later reads then fall back to their defaults.
				AppUtils.showError(null, "A beállítások mentésére szolgáló adatbázis nem hozható létre!");
			} finally {
				SelectionRange.closeQuietly(fis);
				SelectionRange.closeQuietly(bis);
			}
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
	}

	/**
	 * Reloads the most-viewed documents from MostViewedDocs in the same way as the constructor
	 * does, creating the table and loading an empty cache if the message says "no such table".
	 */
	@Override
	public void loadMostViewedDocs() {
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((st = connection.createStatement()) != null) {
				rs = st.executeQuery("select DocID, OpenTime, DocName from MostViewedDocs;");
				loadMostViewedDocs(new ExpiringCache(rs));
			}
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains("no such table"))
				try {
					if (st == null)
						st = connection.createStatement();
					if (st != null) {
						st.execute("create table MostViewedDocs ( DocID int, OpenTime long, DocName text, primary key(DocID,OpenTime) );");
						loadMostViewedDocs(new ExpiringCache(null));
					}
				} catch (Exception e2) {
					AppUtils.logError(e2);
				}
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
	}

	/**
	 * Reads the single subtype 9 row into a new ReadingTimer. If there is no row or an error
	 * occurs, it builds the default ReadingTimer(this) instead.
	 */
	private void loadOfflineSettings() {
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((rs = queryOfflineSettingsRow(st = connection.createStatement())) != null && rs.next()) {
				// Decoding of int3: saveOfflineSettings writes 2 when isFlagF is set, 0 when
				// isEnabled is set, and 1 otherwise. Here 0 gives (true, false) as the fifth and
				// sixth constructor arguments, 1 gives (false, false), and 2 or any other value
				// gives (false, true).
				boolean timeout = false;
				boolean buzzer = true;
				// int3 holds a three-way mode
				switch (rs.getInt("int3")) {
				case 0:
					timeout = true;
					buzzer = false;
					break;
				case 1:
					timeout = false;
					buzzer = false;
					break;
				case 2:
					timeout = false;
					buzzer = true;
					break;
				default:
					break;
				}
				// nvar1 holds the folder, int1 the space limit and int2 the active flag. int4 and
				// int5 hold the values written from isFlagG and isOnlineUsage, where 1 means true.
				offlineSettings = new ReadingTimer(this, rs.getString("nvar1"), rs.getInt("int1"), rs.getInt("int2") == 1, timeout, buzzer, rs.getInt("int4") == 1, rs.getInt("int5") == 1);
			} else
				offlineSettings = new ReadingTimer(this);
		} catch (Exception e) {
			AppUtils.logError(e);
			offlineSettings = new ReadingTimer(this);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
	}

	/**
	 * Returns null if the statement is null or the query throws, so callers check for null before
	 * calling next.
	 */
	private static ResultSet queryOfflineSettingsRow(Statement st) {
		ResultSet rs = null;
		try {
			if (st != null)
				rs = st.executeQuery("SELECT nvar1, int1, int2, int3, int4, int5 FROM PersonalStore WHERE type = 10 and subtype = 9;");
		} catch (Exception e) {
			AppUtils.logError(e);
		}
		return rs;
	}

	/**
	 * Decides the offline settings at startup. A stored row is loaded. Otherwise licensed settings
	 * from the application mode are taken as they are, and if they are not licensed the user is
	 * asked with three buttons. The finally block then prepares the offline folder whenever the
	 * resulting settings are active.
	 */
	@Override
	public void initOfflineSettings() {
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((rs = queryOfflineSettingsRow(st = connection.createStatement())) != null && rs.next())
				loadOfflineSettings();
			else {
				ReadingTimer offlineSettings;
				if ((offlineSettings = AppStart.getMode().getSettings().getOfflineSettings()).isLicensed())
					this.offlineSettings = offlineSettings;
				else {
					Object[] options = { "Beállítom", "Később állítom be.", "Kihagyom" };
					// n is the index of the pressed button (0, 1 or 2), or a negative value if the
					// dialog is closed.
					int n = AppOptionPane.showOptionDialog(null, OFFLINE_NOTICE_HTML, "Megerősítés", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
					ReadingTimer sets = getOfflineSettings();
					// Only the first button turns offline use on and opens the settings dialog.
					// Every choice except the second, including closing the dialog, saves the
					// settings, so the notice is not shown again next time.
					boolean set_active = n == 0;
					sets.setActive(set_active);
					if (n != 1)
						saveOfflineSettings(sets);
					if (set_active)
						OfflineSettingsFrame.showDialog();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
			// This runs even after an exception. If the settings are active, the licensed flag is
			// set to whether ensureDirectory reports the folder as usable, and only then are the
			// offline cache reopened and the settings updated.
			if (offlineSettings.isActive()) {
				boolean enabled = OfflineSettingsFrame.ensureDirectory(offlineSettings.getFolder());
				offlineSettings.setLicensed(enabled);
				if (enabled) {
					OfflineCache.reopen();
					offlineSettings.update();
				}
			}
		}
	}

	/**
	 * Loads the settings on first use, so this getter returns a non-null value once
	 * loadOfflineSettings has run.
	 */
	@Override
	public ReadingTimer getOfflineSettings() {
		if (offlineSettings == null)
			loadOfflineSettings();
		return offlineSettings;
	}

	/**
	 * Writes the settings into the single subtype 9 row, using an update when the row exists and
	 * an insert with CustomerId 0 when it does not. The folder string goes into nvar1.
	 */
	@Override
	public void saveOfflineSettings(ReadingTimer ot) {
		ResultSet rs = null;
		Statement st = null;
		PreparedStatement stmt = null;
		try {
			String id = ot.getFolder();
			if ((st = connection.createStatement()) != null) {
				boolean exists;
				exists = (rs = queryOfflineSettingsRow(st)) != null && rs.next();
				String sql;
				if (exists)
					sql = "UPDATE PersonalStore SET nvar1 = ?, int1 = ?, int2 = ?, int3 = ?, int4 = ?, int5 = ? WHERE type = 10 and subtype = 9;";
				else
					sql = "INSERT INTO PersonalStore (CustomerId, type, subtype, nvar1, int1, int2, int3, int4, int5) VALUES ( 0, 10, 9, ?, ?, ?, ?, ?, ? );";
				if ((stmt = connection.prepareStatement(sql)) != null) {
					stmt.setString(1, id);
					stmt.setInt(2, ot.getSpaceLimit());
					stmt.setInt(3, ot.isActive() ? 1 : 0);
					// The three-way encoding that loadOfflineSettings decodes: isFlagF takes
					// precedence over isEnabled. For example, with both flags set, 2 is stored.
					stmt.setInt(4, ot.isFlagF() ? 2 : (ot.isEnabled() ? 0 : 1));
					stmt.setInt(5, ot.isFlagG() ? 1 : 0);
					stmt.setInt(6, ot.isOnlineUsage() ? 1 : 0);
					stmt.executeUpdate();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * Rereads the print settings row and replaces the current print settings with what it finds.
	 */
	@Override
	public void reloadPrintSettings() {
		loadPrintSettings();
	}

	/**
	 * Reads the keyed row PRINT_SETTINGS (subtype 1) into a new Settings object. If the row is
	 * missing, the query fails or the result set is closed, the field gets a default Settings.
	 */
	private void loadPrintSettings() {
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((st = connection.createStatement()) != null) {
				if ((rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"PRINT_SETTINGS\";")) == null || rs.isClosed())
					throw new Exception("NO_PRINT_SETTINGS");
				if (rs.next()) {
					Settings printSettings = new Settings();
					// Column mapping shared with savePrintSettings: int1 to int4 are booleans
					// stored as 1 or 0, int5 is the history limit and int6 the zoom level.
					printSettings.setAutoSave(rs.getInt("int1") == 1);
					printSettings.setShowGrid(rs.getInt("int2") == 1);
					printSettings.setShowStatusBar(rs.getInt("int3") == 1);
					printSettings.setFullScreen(rs.getInt("int4") == 1);
					printSettings.setHistoryLimit(rs.getInt("int5"));
					printSettings.setZoomLevel(rs.getInt("int6"));
					// int7, int8 and int9 may be NULL in a row. Then the Settings defaults
					// are kept, and show-notes follows the view settings.
					if (rs.getObject("int7") != null)
						printSettings.setUiScaleByIndex(rs.getInt("int7"));
					if (rs.getObject("int8") != null)
						printSettings.setCompact(rs.getInt("int8") == 1);
					if (rs.getObject("int9") != null)
						printSettings.setAnimated(rs.getInt("int9") == 1);
					else
						printSettings.setAnimated(viewSettings.isShowNotes());
					this.printSettings = printSettings;
				} else
					this.printSettings = new Settings();
			}
		} catch (Exception e) {
			this.printSettings = new Settings();
			if (!"NO_PRINT_SETTINGS".equals(e.getMessage()))
				AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
	}

	/**
	 * Same read of the VIEW_SETTINGS row as in the constructor: nvar2 holds the text form of the
	 * settings, and a missing row or any error gives defaults.
	 */
	private void loadViewSettings() {
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((st = connection.createStatement()) != null) {
				if ((rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"VIEW_SETTINGS\";")) == null || rs.isClosed())
					throw new Exception("NO_VIEW_SETTINGS");
				if (rs.next())
					viewSettings = new ViewSettings(rs.getString("nvar2"));
				else
					viewSettings = new ViewSettings();
			}
		} catch (Exception e) {
			viewSettings = new ViewSettings();
			if (!"NO_VIEW_SETTINGS".equals(e.getMessage()))
				AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
	}

	/**
	 * Returns the saved export folder, or the Desktop folder under the user profile directory when
	 * no row exists or the saved path is no longer a directory.
	 */
	@Override
	public String getExportPath() {
		Statement st = null;
		ResultSet rs = null;
		String path = AppSettings.getUserProfileDir() + File.separator + "Desktop";
		try {
			if ((st = connection.createStatement()) == null)
				return path;
			if ((rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"EXPORT_PATH\";")) == null || rs.isClosed())
				throw new Exception("NO_EXPORT_PATH");
			if (rs.next())
				path = rs.getString("nvar2");
			if (!new File(path).isDirectory())
				path = AppSettings.getUserProfileDir() + File.separator + "Desktop";
		} catch (Exception e) {
			if (!"NO_EXPORT_PATH".equals(e.getMessage()))
				AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		return path;
	}

	/**
	 * Stores the path in nvar2 of the keyed row EXPORT_PATH, choosing update or insert according
	 * to whether the row already exists.
	 */
	@Override
	public void saveExportPath(String path) {
		Statement st = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			if ((st = connection.createStatement()) != null) {
				String sql;
				if ((rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"EXPORT_PATH\";")) != null && rs.next())
					sql = "update PersonalStore set nvar2=? where type=10 and subtype=1 and nvar1=\"EXPORT_PATH\";";
				else
					sql = "insert into PersonalStore (CustomerId, type, subtype, nvar1, nvar2) values (0,10,1,\"EXPORT_PATH\",?);";
				if ((stmt = connection.prepareStatement(sql)) != null) {
					stmt.setString(1, path);
					stmt.executeUpdate();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * Replaces the contents of MostViewedDocs in one transaction. If anything fails, the rollback
	 * keeps the previous rows, and auto-commit is switched back on in every case.
	 */
	@Override
	public void saveMostViewedDocs() {
		PreparedStatement stmt = null;
		Statement st = null;
		try {
			setAutoCommitMode(false);
			if ((st = connection.createStatement()) != null) {
				st.execute("delete from MostViewedDocs;");
				if ((stmt = connection.prepareStatement("insert into MostViewedDocs values( ?, ?, ? );")) != null) {
					// save receives the prepared insert statement. executeBatch then runs whatever
					// batch entries it added, so an empty cache leaves the table empty.
					getMostViewedDocs().save(stmt);
					stmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			rollback();
		} finally {
			setAutoCommitMode(true);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * Replaces all subtype 14 rows with the current recentFiles entries inside one transaction,
	 * and rolls back on error so the old list survives.
	 */
	@Override
	public void saveRecentFiles() {
		PreparedStatement stmt = null;
		Statement st = null;
		try {
			setAutoCommitMode(false);
			if ((st = connection.createStatement()) != null) {
				st.execute("DELETE FROM PersonalStore WHERE type = 10 and subtype = 14;");
				if ((stmt = connection.prepareStatement("INSERT INTO PersonalStore ( CustomerId, type, subtype, nvar1, nvar2, nvar3 ) values ( 0, 10, 14, ?, ?, ? );")) != null) {
					// Stores the recentFiles entries. The time goes into text column nvar3, and
					// loadRecentFiles reads it back with Long.parseLong.
					for (RecentFileEntry ref : (List<RecentFileEntry>) recentFiles.getEntries()) {
						stmt.setString(1, ref.getId());
						stmt.setString(2, ref.getName());
						stmt.setString(3, String.valueOf(ref.getTime()));
						stmt.addBatch();
					}
					stmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			rollback();
		} finally {
			setAutoCommitMode(true);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * Appends each subtype 14 row to recentFiles, with the id from nvar1, the name from nvar2 and
	 * the time parsed from nvar3.
	 */
	@Override
	public void loadRecentFiles() {
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((st = connection.createStatement()) != null) {
				rs = st.executeQuery("SELECT nvar1, nvar2, nvar3 FROM PersonalStore WHERE type = 10 and subtype = 14;");
				// A row whose nvar3 does not parse as a long throws, which ends the loop, so that
				// row and every row after it are skipped.
				while (rs != null && rs.next())
					recentFiles.add(rs.getString("nvar1"), rs.getString("nvar2"), Long.parseLong(rs.getString("nvar3")));
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
	}

	@Override
	public ViewSettings getViewSettings() {
		return viewSettings;
	}

	/**
	 * The in-memory settings are replaced even when persist is false. In that case nothing is
	 * written, and the value lasts only until the next load.
	 */
	@Override
	public void saveViewSettings(ViewSettings viewSettings, boolean persist) {
		this.viewSettings = viewSettings;
		Statement st = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			if (!persist)
				return;
			if ((st = connection.createStatement()) != null) {
				String sql;
				if ((rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"VIEW_SETTINGS\";")) != null && rs.next())
					sql = "update PersonalStore set nvar2=? where type=10 and subtype=1 and nvar1=\"VIEW_SETTINGS\";";
				else
					sql = "insert into PersonalStore (CustomerId, type, subtype, nvar1, nvar2) values (0,10,1,\"VIEW_SETTINGS\",?);";
				if ((stmt = connection.prepareStatement(sql)) != null) {
					// The text form written here is the one the constructor passes to new
					// ViewSettings(String) when it reads the row back.
					stmt.setString(1, viewSettings.toString());
					stmt.executeUpdate();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			AppUtils.showError(null, "Hiba történt a beállítsok mentése" + " közben.");
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	@Override
	public Settings getPrintSettings() {
		return printSettings;
	}

	/**
	 * Like saveViewSettings, this updates the field first and writes the PRINT_SETTINGS row only
	 * when persist is true. A failure is logged and also shown to the user.
	 */
	@Override
	public void savePrintSettings(Settings printSettings, boolean persist) {
		this.printSettings = printSettings;
		Statement st = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			if (!persist)
				return;
			if ((st = connection.createStatement()) != null) {
				String sql;
				// The update and insert bind the same nine values in the same order, int1 through
				// int9, matching the columns that loadPrintSettings reads.
				if ((rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=1 and nvar1=\"PRINT_SETTINGS\";")).next())
					sql = "update PersonalStore set int1=?, int2=?, int3=?, int4=?, int5=?, int6=?, int7=?, int8=?, int9=?  where type=10 and subtype=1 and nvar1=\"PRINT_SETTINGS\";";
				else
					sql = "insert into PersonalStore (CustomerId, type, subtype, nvar1, int1, int2, int3, int4, int5, int6, int7, int8, int9) values (0,10,1,\"PRINT_SETTINGS\",?,?,?,?,?,?,?,?,?);";
				if ((stmt = connection.prepareStatement(sql)) != null) {
					stmt.setInt(1, printSettings.isAutoSave() ? 1 : 0);
					stmt.setInt(2, printSettings.isShowGrid() ? 1 : 0);
					stmt.setInt(3, printSettings.isShowStatusBar() ? 1 : 0);
					stmt.setInt(4, printSettings.isFullScreen() ? 1 : 0);
					stmt.setInt(5, printSettings.getHistoryLimit());
					stmt.setInt(6, printSettings.getZoomLevel());
					// int7 stores the scale index, which loadPrintSettings applies through
					// setUiScaleByIndex.
					stmt.setInt(7, printSettings.getScaleIndex());
					stmt.setInt(8, printSettings.isCompact() ? 1 : 0);
					stmt.setInt(9, printSettings.isAnimated() ? 1 : 0);
					stmt.executeUpdate();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			AppUtils.showError(null, "Hiba történt a beállítsok mentése" + " közben.");
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * Collects the int1 values of all subtype 2 rows. Each id is kept once, at the position where
	 * it first appears.
	 */
	@Override
	public Vector loadIdList() {
		Vector idList = new Vector();
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((st = connection.createStatement()) != null) {
				rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=2;");
				while (rs != null && rs.next()) {
					int id = rs.getInt("int1");
					if (!idList.contains(id))
						idList.add(id);
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		return idList;
	}

	/**
	 * Rewrites the subtype 2 rows from idList in one transaction. A null or non-Integer element
	 * throws and rolls the whole save back.
	 */
	@Override
	public void saveIdList(Vector idList) {
		Statement st = null;
		PreparedStatement stmt = null;
		try {
			setAutoCommitMode(false);
			if ((st = connection.createStatement()) != null) {
				st.executeUpdate("delete from PersonalStore where type=10 and subtype=2;");
				if ((stmt = connection.prepareStatement("insert into PersonalStore (CustomerId, type, subtype, int1) values (0, 10, 2, ?);")) != null) {
					for (Iterator iter = idList.iterator(); iter.hasNext();) {
						Integer id = (Integer) iter.next();
						stmt.setInt(1, id);
						stmt.addBatch();
					}
					stmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			rollback();
		} finally {
			setAutoCommitMode(true);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * Rebuilds each favorite from a subtype 3 row, in ID order, which is the order of insertion.
	 * int1 is the depth, nvar1 the title, int2 the number of ids and nvar2 the ids joined with
	 * semicolons.
	 */
	@Override
	public Vector loadFavorites() {
		Vector favorites = new Vector();
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((st = connection.createStatement()) != null) {
				rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=3 order by ID;");
				while (rs != null && rs.next()) {
					FilterState fs = new FilterState();
					fs.setDepth(rs.getInt("int1"));
					fs.setTitle(rs.getString("nvar1"));
					String ids = rs.getString("nvar2");
					int count = rs.getInt("int2");
					// The array is sized from int2 and not from the number of parts. Slots without
					// a part remain null.
					fs.setIds(new Integer[count]);
					int i = 0;
					String[] parts;
					int len;
					int j;
					// split drops trailing empty strings, so "12;null;7;" gives three parts. A
					// part that is not a number, such as "null", leaves its slot null. A part
					// beyond the array length throws inside the inner try and is skipped.
					for (parts = ids.split(";"), len = parts.length, j = 0; j < len; j++) {
						String id = parts[j];
						try {
							fs.getIds()[i] = Integer.valueOf(id);
						} catch (Exception e2) {
						}
						i++;
					}
					favorites.add(fs);
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		return favorites;
	}

	@Override
	public void saveFavorites(Vector favorites) {
		Statement st = null;
		PreparedStatement stmt = null;
		try {
			setAutoCommitMode(false);
			if ((st = connection.createStatement()) != null) {
				st.executeUpdate("delete from PersonalStore where type=10 and subtype=3;");
				if ((stmt = connection.prepareStatement("insert into PersonalStore (CustomerId, type, subtype, int1, int2, nvar1, nvar2) values (0, 10, 3, ?, ?, ?, ?);")) != null) {
					for (Iterator iter = favorites.iterator(); iter.hasNext();) {
						FilterState fs = (FilterState) iter.next();
						stmt.setInt(1, fs.getDepth());
						// The id count written here is the size of the array that loadFavorites
						// will allocate.
						stmt.setInt(2, fs.getIds().length);
						stmt.setString(3, fs.getTitle());
						// This is the format loadFavorites parses. For [12, null, 7] it writes
						// "12;null;7;", and the null comes back as a null slot.
						String ids = "";
						Integer[] docIds;
						int len;
						int j;
						for (docIds = fs.getIds(), len = docIds.length, j = 0; j < len; j++) {
							Integer i = docIds[j];
							ids += i + ";";
						}

						stmt.setString(4, ids);
						stmt.addBatch();
					}

					stmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			rollback();
		} finally {
			setAutoCommitMode(true);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * Reads the stored search results (subtype 13, where image1 holds the serialized WordList) in
	 * ID order. It then appends any subtype 4 queries, converted into WordLists, to the same list.
	 */
	@Override
	public Vector loadSearchResults() {
		Vector searchResults = new Vector();
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((st = connection.createStatement()) != null) {
				rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=13 order by ID;");
				while (rs != null && rs.next()) {
					ByteArrayInputStream st2 = new ByteArrayInputStream(rs.getBytes("image1"));
					WordList ht = new WordList(st2);
					searchResults.add(ht);
				}
			}
		} catch (Exception ex) {
			AppUtils.logError(ex);
		} finally {
			// This runs in finally, so the conversion happens even when reading the subtype 13
			// rows failed. The converted results are also written as subtype 13 rows, so later
			// loads read them from there.
			Vector queries = convertStoredSearchQueries();
			if (queries != null)
				searchResults.addAll(queries);
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		return searchResults;
	}

	/**
	 * A null vector returns without touching the database. Otherwise all subtype 13 rows are
	 * replaced in one transaction, with int1 holding the list flag, nvar1 the name and image1 the
	 * serialized bytes.
	 */
	@Override
	public void saveSearchResults(Vector searchResults) {
		if (searchResults == null)
			return;
		Statement st = null;
		PreparedStatement stmt = null;
		try {
			setAutoCommitMode(false);
			if ((st = connection.createStatement()) != null) {
				st.executeUpdate("delete from PersonalStore where type=10 and subtype=13;");
				if ((stmt = connection.prepareStatement("insert into PersonalStore (CustomerId, type, subtype, int1, nvar1, image1) values (0, 10, 13, ?, ?, ?);")) != null) {
					for (Iterator iter = searchResults.iterator(); iter.hasNext();) {
						WordList wl = (WordList) iter.next();
						stmt.setInt(1, wl.isList() ? 1 : 0);
						stmt.setString(2, wl.getName());
						stmt.setBytes(3, wl.toBytes().toByteArray());
						stmt.addBatch();
					}

					stmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			rollback();
		} finally {
			setAutoCommitMode(true);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * Turns each SearchQuery that has criteria into a SearchQuery3 wrapped in a WordList, then
	 * stores the results through appendSearchResults. Queries that are null or have no criteria
	 * are skipped. Returns null, not an empty vector, when the input is null or empty.
	 */
	@Override
	public Vector convertSearchQueries(Vector queries) {
		if (queries == null || queries.isEmpty())
			return null;
		Vector searchResults = new Vector(queries.size());
		Iterator it3 = queries.iterator();
		do {
			if (!it3.hasNext())
				break;
			SearchQuery query = (SearchQuery) it3.next();
			if (query != null && query.hasCriteria()) {
				SearchQuery3 query2 = new SearchQuery3();
				// Document types and pages are shifted down by 128 (true), while publishers, years
				// and sources are copied unchanged (false).
				addIntValues(query2.newFields(), query.getDocumentTypes(), true);
				addIntValues(query2.newTypes(), query.getPages(), true);
				addIntValues(query2.newIssuers(), query.getPublishers(), false);
				addIntValues(query2.newYears(), query.getYears(), false);
				addIntValues(query2.newColleges(), query.getSources(), false);
				List fieldTerms = query.getFieldTerms();
				List fieldModes = query.getFieldModes();
				ArrayList termsNL = new ArrayList(0);
				ArrayList termsL = new ArrayList(0);
				StringBuilder termsSB = new StringBuilder();
				// termsSM and nextNC are declared once per query. A field without a mode reuses
				// the previous field's mode, and once ALLINPARA has set nextNC it stays true for
				// the remaining fields.
				SearchMode termsSM = SearchMode.AUTOMATA;
				boolean nextNC = false;
				int fieldTermsLen = fieldTerms.size();
				int fieldModesLen = fieldModes.size();
				int field = 0;
				do {
					if (field >= fieldTermsLen)
						break;
					List terms = null;
					terms = (List) fieldTerms.get(field);
					if (terms == null || terms.isEmpty()) {
						field++;
					} else {
						MatchMode mode = null;
						// A missing entry in fieldModes, or a null one, leaves termsSM and the
						// search-enabled flag as they were. A non-null mode first resets the flag
						// to false, and then only ALLINPARA, PHRASE and the default branch turn it
						// back on.
						if (fieldModesLen > field)
							mode = (MatchMode) fieldModes.get(field);
						if (mode != null) {
							query2.setSearchEnabled(false);
							switch (mode) {
							case ALLINPARA:
								nextNC = true;
								query2.setSearchEnabled(true);
								termsSM = SearchMode.ALL_WORDS;
								break;

							case ALLWORDS:
								termsSM = SearchMode.ALL_WORDS;
								break;

							case WORDS:
								termsSM = SearchMode.ANY_WORDS;
								break;

							case PHRASE:
								termsSM = SearchMode.PHRASE;
								query2.setSearchEnabled(true);
								break;

							default:
								termsSM = SearchMode.AUTOMATA;
								query2.setSearchEnabled(true);
								break;
							}
						}
						StringBuilder sb = new StringBuilder();
						boolean phrase = termsSM == SearchMode.PHRASE;
						ArrayList termsList = new ArrayList(terms.size());
						Iterator iter = terms.iterator();
						do {
							if (!iter.hasNext())
								break;
							String term = (String) iter.next();
							// In phrase mode, underscores inside a term become spaces, so
							// "foo_bar" is added as "foo bar".
							if (phrase)
								term = term.replaceAll("_", " ");
							SearchQuery2.appendSeparated(sb, term, " ");
							termsList.add(term);
						} while (true);
						String termsText = sb.toString();
						// Field index 0 becomes the text expression and 1 the title expression,
						// while 2 and 3 become the matching negations (third argument true). Only
						// fields 0 and 1 feed the linked and non-linked term lists, and fields
						// above 3 only reach termsSB.
						switch (field) {
						case 0:
							query2.setExpression(new SearchExpression(termsText, termsSM, false, nextNC, true, false));
							termsL.add(termsText);
							break;

						case 1:
							query2.setTitleExpression(new SearchExpression(termsText, termsSM, false, nextNC, false, true));
							termsNL.add(termsText);
							break;

						case 2:
							query2.setNegation(new SearchExpression(termsText, termsSM, true, nextNC, true, false));
							break;

						case 3:
							query2.setTitleNegation(new SearchExpression(termsText, termsSM, true, nextNC, false, true));
							break;

						default:
							break;
						}
						SearchQuery2.appendSeparated(termsSB, termsText, " ");
						field++;
					}
				} while (true);
				boolean fulltext = false;
				Document2 entries[] = null;
				Map synonymGroups = query.getPageSelections();
				// For a list query, entries holds the result nodes and is padded to the size of
				// the page selections. For example, 3 results and 5 selections give 5 slots, the
				// last 2 null. If reading the results fails, the query is treated as not a list.
				fulltext = query.isList();
				if (fulltext)
					try {
						Vector res2 = query.getResults();
						int numEntries = res2.size();
						entries = new Document2[Math.max(numEntries, synonymGroups != null ? synonymGroups.size() : 0)];
						for (int i = 0; i < numEntries; i++) {
							SiteEntry se = (SiteEntry) res2.get(i);
							entries[i] = se.getNode();
						}
					} catch (Exception ex) {
						fulltext = false;
					}
				// Chained queries are merged into the same SearchQuery3 and term lists before the
				// term collections below are built from them.
				fillSearchQuery(query2, query.getNext(), termsNL, termsL, termsSB, termsSM, nextNC);
				// Each term is split on single whitespace characters. For example, "tax law"
				// yields the words "tax" and "law", each passed through SearchFrame.toSearchRegex.
				// The flattened map also keeps the raw words.
				String lim = "\\s";
				Map nonLinkedTermCollections = new HashMap();
				Map linkedTermCollections = new HashMap();
				Map flattenedTermCollections = new HashMap();
				if (!termsNL.isEmpty()) {
					LinkedHashMap nonLinked = new LinkedHashMap();
					Iterator it = termsNL.iterator();
					do {
						if (!it.hasNext())
							break;
						String term = (String) it.next();
						ArrayList terms2 = new ArrayList();
						String words[];
						int len;
						int i;
						for (words = term.split(lim), len = words.length, i = 0; i < len; i++) {
							String word = words[i];
							terms2.add(SearchFrame.toSearchRegex(word));
						}

						nonLinked.put(term, terms2);
					} while (true);
					// Each collection map has a single key, the byte 0, which maps to the
					// term-to-words map.
					nonLinkedTermCollections.put(Byte.valueOf((byte) 0), nonLinked);
				}
				if (!termsL.isEmpty()) {
					LinkedHashMap linked = new LinkedHashMap();
					LinkedHashMap flattened = new LinkedHashMap();
					Iterator it = termsL.iterator();
					do {
						if (!it.hasNext())
							break;
						String term = (String) it.next();
						ArrayList terms2 = new ArrayList();
						ArrayList terms3 = new ArrayList();
						String words[];
						int len;
						int i;
						for (words = term.split(lim), len = words.length, i = 0; i < len; i++) {
							String word = words[i];
							terms2.add(SearchFrame.toSearchRegex(word));
							terms3.add(word);
						}

						linked.put(term, terms2);
						flattened.put(term, terms3);
					} while (true);
					linkedTermCollections.put(Byte.valueOf((byte) 0), linked);
					flattenedTermCollections.put(Byte.valueOf((byte) 0), flattened);
				}
				WordList na = new WordList(query2, entries, nonLinkedTermCollections, linkedTermCollections, null, synonymGroups, query.getName(), flattenedTermCollections, synonymGroups != null ? synonymGroups.size() : 0, null, null, null);
				na.setList(fulltext);
				searchResults.add(na);
			}
		} while (true);
		// The converted results are written as subtype 13 rows before they are returned.
		appendSearchResults(searchResults);
		return searchResults;
	}

	/**
	 * Adds the filter values and field terms of each query after the first to the existing
	 * collections. Unlike the main query, whose fields set dedicated expressions, each term here
	 * becomes an extra entry in the filters list. Field indexes 0 to 3 have the same meaning as in
	 * convertSearchQueries.
	 */
	private void fillSearchQuery(SearchQuery3 query2, SearchQuery query, ArrayList termsNL, ArrayList termsL, StringBuilder termsSB, SearchMode termsSM, boolean nextNC) {
		// Walks the chain of following queries. Their values go into the main collections. Every
		// chained query uses the first query's search mode and nextNC.
		for (; query != null; query = query.getNext()) {
			// Uses the existing collections through the getters, so values from earlier queries in
			// the chain are kept.
			addIntValues(query2.getFields(), query.getDocumentTypes(), true);
			addIntValues(query2.getTypes(), query.getPages(), true);
			addIntValues(query2.getIssuers(), query.getPublishers(), false);
			addIntValues(query2.getYears(), query.getYears(), false);
			addIntValues(query2.getColleges(), query.getSources(), false);
			List fieldTerms = query.getFieldTerms();
			int fieldTermsLen = fieldTerms.size();
			int field = 0;
			do {
				if (field >= fieldTermsLen)
					break;
				List terms = null;
				terms = (List) fieldTerms.get(field);
				if (terms != null && !terms.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					boolean phrase = termsSM == SearchMode.PHRASE;
					ArrayList termsList = new ArrayList(terms.size());
					Iterator iter = terms.iterator();
					do {
						if (!iter.hasNext())
							break;
						String term = (String) iter.next();
						if (phrase)
							term = term.replaceAll("_", " ");
						SearchQuery2.appendSeparated(sb, term, " ");
						termsList.add(term);
					} while (true);
					String termsText = sb.toString();
					switch (field) {
					case 0:
						query2.getFilters().add(new SearchExpression(termsText, termsSM, false, nextNC, true, false));
						termsL.add(termsText);
						break;

					case 1:
						query2.getFilters().add(new SearchExpression(termsText, termsSM, false, nextNC, false, true));
						termsNL.add(termsText);
						break;

					case 2:
						query2.getFilters().add(new SearchExpression(termsText, termsSM, true, nextNC, true, false));
						break;

					case 3:
						query2.getFilters().add(new SearchExpression(termsText, termsSM, true, nextNC, false, true));
						break;

					default:
						break;
					}
					SearchQuery2.appendSeparated(termsSB, termsText, " ");
				}
				field++;
			} while (true);
		}

	}

	/**
	 * Inserts the converted WordLists as subtype 13 rows and deletes the subtype 4 rows in the
	 * same transaction, so the source rows are removed in the same commit that stores their
	 * conversions.
	 */
	private void appendSearchResults(Vector searchResults) {
		if (searchResults == null && !searchResults.isEmpty())
			return;
		Statement st = null;
		PreparedStatement stmt = null;
		try {
			setAutoCommitMode(false);
			st = connection.createStatement();
			if ((stmt = connection.prepareStatement("insert into PersonalStore (CustomerId, type, subtype, int1, nvar1, image1) values (0, 10, 13, ?, ?, ?);")) != null && st != null) {
				for (Iterator iter = searchResults.iterator(); iter.hasNext();) {
					WordList wl = (WordList) iter.next();
					stmt.setInt(1, wl.isList() ? 1 : 0);
					stmt.setString(2, wl.getName());
					stmt.setBytes(3, wl.toBytes().toByteArray());
					stmt.addBatch();
				}

				stmt.executeBatch();
				// the converted subtype 4 rows are no longer needed
				st.execute("delete from PersonalStore where subtype=4;");
				connection.commit();
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			setAutoCommitMode(true);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * Adds every Integer from l to al, subtracting 128 when lessbc is true. For example, 130 is
	 * added as 2, and 5 as -123.
	 */
	private static void addIntValues(Collection al, List l, boolean lessbc) {
		Integer i;
		// The body assigns i before the update clause adds it, so each element is read and then
		// added in that order.
		for (Iterator it = l.iterator(); it.hasNext(); al.add(Integer.valueOf(lessbc ? i.intValue() - 128 : i.intValue())))
			i = (Integer) it.next();

	}

	/**
	 * Deserializes each subtype 4 image1 blob into a SearchQuery, in ID order. The queries read
	 * before any error are then passed to convertSearchQueries, which returns null when there are
	 * none.
	 */
	private Vector convertStoredSearchQueries() {
		Vector queries = new Vector();
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((st = connection.createStatement()) != null) {
				rs = st.executeQuery("select image1 from PersonalStore where type=10 and subtype=4 order by ID;");
				while (rs != null && rs.next()) {
					ByteArrayInputStream st2 = new ByteArrayInputStream(rs.getBytes("image1"));
					SearchQuery lib = new SearchQuery(st2);
					queries.add(lib);
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		return convertSearchQueries(queries);
	}

	/**
	 * Returns the notes of one document, keyed by the position in int2. If two rows share a
	 * position, the later row replaces the earlier one.
	 */
	@Override
	public Hashtable loadNotesFor(int docId) {
		Hashtable notes = new Hashtable();
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((st = connection.createStatement()) != null) {
				rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=5 and int1=" + docId + ";");
				while (rs != null && rs.next()) {
					ProductInfo nd = new ProductInfo();
					nd.setPosition(rs.getInt("int2"));
					nd.setTitle(rs.getString("nvar1"));
					nd.setSubtitle(rs.getString("nvar7"));
					nd.setDescription(rs.getString("nvar8"));
					nd.setId(docId);
					// saveNote writes the selection start and end into nvar7 and nvar8, so
					// subtitle and description carry those two strings.
					notes.put(nd.getPosition(), nd);
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		return notes;
	}

	/**
	 * Loads the notes of every document. The table is keyed by position alone, so a later note at
	 * the same position in another document replaces an earlier one.
	 */
	@Override
	public Hashtable loadAllNotes() {
		Hashtable notes = new Hashtable();
		Statement st = null;
		ResultSet rs = null;
		try {
			if ((st = connection.createStatement()) != null) {
				rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=5;");
				while (rs != null && rs.next()) {
					ProductInfo nd = new ProductInfo();
					nd.setId(rs.getInt("int1"));
					nd.setPosition(rs.getInt("int2"));
					nd.setTitle(rs.getString("nvar1"));
					nd.setSubtitle(rs.getString("nvar7"));
					nd.setDescription(rs.getString("nvar8"));
					notes.put(nd.getPosition(), nd);
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		return notes;
	}

	/**
	 * Upserts the note identified by document id (int1) and note id (int2). The text goes into
	 * nvar1 and the selection bounds into nvar7 and nvar8.
	 */
	@Override
	public void saveNote(int docId, int noteId, String txt, String selStart, String selEnd) {
		Statement st = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			if ((st = connection.createStatement()) != null) {
				// A null text deletes the note instead of saving it.
				if (txt != null) {
					String sql;
					if ((rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=5 and int1=" + docId + " and int2=" + noteId + ";")) != null && rs.next())
						sql = "update PersonalStore set nvar1=?, nvar7=?, nvar8=? where type=10 and subtype=5 and int1=? and int2=?;";
					else
						sql = "insert into PersonalStore (CustomerId, type, subtype, nvar1, nvar7, nvar8, int1, int2 ) values (0,10,5,?,?,?,?,?);";
					if ((stmt = connection.prepareStatement(sql)) != null) {
						stmt.setString(1, txt);
						stmt.setString(2, selStart);
						stmt.setString(3, selEnd);
						stmt.setInt(4, docId);
						stmt.setInt(5, noteId);
						stmt.executeUpdate();
					}
				} else
					st.executeUpdate("delete from PersonalStore where type=10 and subtype=5 and int1=" + docId + " and int2=" + noteId + ";");
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			AppUtils.showError(null, "Hiba történt a megjegyzés mentése" + " közben.");
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * Returns the terms saved for the given field. When there are none, it returns an array
	 * holding one empty string, so the result always has at least one element.
	 */
	@Override
	public Object[] loadSearchTerms(int field) {
		ArrayList terms = new ArrayList();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			if ((st = connection.prepareStatement("select * from PersonalStore where type=10 and subtype=6 and int1=?;")) != null) {
				// reads the terms stored under int1 = field
				st.setInt(1, field);
				rs = st.executeQuery();
				while (rs != null && rs.next())
					terms.add(rs.getString("nvar1"));
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		return terms.isEmpty() ? new Object[] { "" } : terms.toArray();
	}

	/**
	 * Replaces the terms saved for one field inside a transaction, and rolls back on any error,
	 * including a null term.
	 */
	@Override
	public void saveSearchTerms(int field, String terms[]) {
		Statement st = null;
		PreparedStatement stmt = null;
		try {
			setAutoCommitMode(false);
			if ((st = connection.createStatement()) != null) {
				st.executeUpdate("delete from PersonalStore where type=10 and subtype=6 and int1=" + field + ";");
				if ((stmt = connection.prepareStatement("insert into PersonalStore (CustomerId, type, subtype, int1, nvar1) values (0, 10, 6, ?, ?);")) != null) {
					String all[];
					int len;
					int i;
					for (all = terms, len = all.length, i = 0; i < len; i++) {
						String term = all[i];
						// Terms shorter than two characters are dropped. For example, "a" is
						// skipped and "ab" is kept.
						if (term.length() >= 2) {
							stmt.setInt(1, field);
							stmt.setString(2, term);
							stmt.addBatch();
						}
					}

					stmt.executeBatch();
					connection.commit();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			rollback();
		} finally {
			setAutoCommitMode(true);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * Only the first subtype 7 row is examined. Its nvar3 is run through AppState.xorString and
	 * compared with the local host name ignoring case, and on a mismatch an empty Credentials is
	 * returned.
	 */
	@Override
	public Credentials loadNetworkCredentials() {
		Credentials networkCredentials = new Credentials();
		Statement st = null;
		ResultSet rs = null;
		try {
			// credentials are only used on the host they were saved on
			if ((st = connection.createStatement()) != null && (rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=7;")) != null && rs.next()
					&& AppState.xorString(rs.getString("nvar3")).equalsIgnoreCase(InetAddress.getLocalHost().getHostName())) {
				networkCredentials.setUsername(AppState.xorString(rs.getString("nvar1")));
				networkCredentials.setPassword(AppState.xorString(rs.getString("nvar2")));
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		return networkCredentials;
	}

	/**
	 * Deletes any stored credentials and then inserts the new ones with the local host name. The
	 * statements run in auto-commit mode, so the deletion stays in effect even if the insert
	 * fails.
	 */
	@Override
	public void saveNetworkCredentials(Credentials cr) {
		Statement st = null;
		PreparedStatement stmt = null;
		try {
			if ((st = connection.createStatement()) != null) {
				st.executeUpdate("delete from PersonalStore where type=10 and subtype=7;");
				// An empty user name only clears the stored credentials, with no new row inserted.
				if (cr.getUsername().length() > 0 && (stmt = connection.prepareStatement("insert into PersonalStore (CustomerId, type, subtype, nvar1, nvar2, nvar3) values (0, 10, 7, ?, ?, ?);")) != null) {
					String dest = AppState.xorString(cr.getUsername());
					stmt.setString(1, dest);
					dest = AppState.xorString(cr.getPassword());
					stmt.setString(2, dest);
					dest = AppState.xorString(InetAddress.getLocalHost().getHostName());
					stmt.setString(3, dest);
					stmt.executeUpdate();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	/**
	 * A ProxySettings object held by AppState takes precedence and is returned without reading the
	 * database. Otherwise the subtype 8 row, if any, fills a new object.
	 */
	@Override
	public ProxySettings loadProxySettings() {
		if (AppState.getSettings() != null)
			return AppState.getSettings();
		ProxySettings useProxy;
		Statement st = null;
		ResultSet rs = null;
		useProxy = new ProxySettings();
		try {
			if ((rs = (st = connection.createStatement()).executeQuery("select * from PersonalStore where type=10 and subtype=8;")) != null && rs.next()) {
				useProxy.setPort(rs.getInt("int1"));
				useProxy.setHost(rs.getString("nvar1"));
				// Mode and auth type are stored as enum names written by toString and read back
				// through valueOf. An unknown name throws, leaving only the port and host filled
				// from the row.
				useProxy.setMode(ProxyMode.valueOf(rs.getString("nvar2")));
				useProxy.setAuthType(AuthType.valueOf(rs.getString("nvar3")));
				useProxy.setUserName(AppState.xorString(rs.getString("nvar4")));
				useProxy.setPassword(AppState.xorString(rs.getString("nvar5")));
				useProxy.setDomain(AppState.xorString(rs.getString("nvar6")));
				useProxy.setEnabled(rs.getInt("int2") == 1);
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
		}
		return useProxy;
	}

	/**
	 * Upserts the single subtype 8 row. Credentials go through AppState.xorString in the same
	 * column order that loadProxySettings reads.
	 */
	@Override
	public void saveProxySettings(ProxySettings useProxy) {
		Statement st = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			if ((st = connection.createStatement()) != null) {
				String sql;
				if ((rs = st.executeQuery("select * from PersonalStore where type=10 and subtype=8;")) != null && rs.next())
					sql = "update PersonalStore set int1=?, nvar1=?, nvar2=?, nvar3=?, nvar4=?, nvar5=?, nvar6=?, int2=? where type=10 and subtype=8;";
				else
					sql = "insert into PersonalStore (CustomerId, type, subtype, int1, nvar1, nvar2, nvar3, nvar4, nvar5, nvar6, int2) values (0,10,8,?,?,?,?,?,?,?,?);";
				if ((stmt = connection.prepareStatement(sql)) != null) {
					stmt.setInt(1, useProxy.getPort());
					stmt.setString(2, useProxy.getHost());
					stmt.setString(3, useProxy.getMode().toString());
					stmt.setString(4, useProxy.getAuthType().toString());
					stmt.setString(5, AppState.xorString(useProxy.getUserName()));
					stmt.setString(6, AppState.xorString(useProxy.getPassword()));
					stmt.setString(7, AppState.xorString(useProxy.getDomain()));
					stmt.setInt(8, useProxy.isEnabled() ? 1 : 0);
					stmt.executeUpdate();
				}
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(st);
			SelectionRange.closeQuietly(stmt);
		}
	}

	@Override
	public void logLogin() {
		insertLogEvent(LOGIN_EVENT);
	}

	@Override
	public void logLogout() {
		insertLogEvent(LOGOUT_EVENT);
	}

	/**
	 * Appends one subtype 11 row for the current user, holding the time, the event name, the
	 * server path and both version strings.
	 */
	private void insertLogEvent(String event) {
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(INSERT_RECENT_SQL);
			statement.setString(1, AppState.getServerInfo().getUserName());
			statement.setString(2, Long.toString(System.currentTimeMillis()));
			statement.setString(3, event);
			statement.setString(4, AppState.getServerPath());
			statement.setString(5, AppState.getVersionLabel());
			statement.setString(6, AppState.getVersionString());
			statement.executeUpdate();
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly((ResultSet) null);
			SelectionRange.closeQuietly(statement);
		}
	}

	/**
	 * Builds one ElementMapper per event row of the current user. The millisecond text in nvar2 is
	 * parsed to a long, and a row that does not parse ends the loading.
	 */
	@Override
	public Collection loadRecentItems() {
		PreparedStatement statement = null;
		ResultSet rs = null;
		Collection items = new ArrayList();
		try {
			statement = connection.prepareStatement(SELECT_RECENT_SQL);
			statement.setString(1, AppState.getServerInfo().getUserName());
			// The loop body is empty: the update clause both reads the row and adds the new item,
			// and rs.next() moves to the next row.
			for (rs = statement.executeQuery(); rs.next(); items.add(new ElementMapper(Long.parseLong(rs.getString(2)), rs.getString(1), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6))))
				;
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(statement);
		}
		return items;
	}

	/**
	 * Deletes only the current user's login and logout events.
	 */
	@Override
	public void clearRecentItems() {
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(DELETE_RECENT_SQL);
			statement.setString(1, AppState.getServerInfo().getUserName());
			statement.executeUpdate();
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(statement);
		}
	}

	/**
	 * Looks up the offline login of the user named by the server info.
	 */
	@Override
	public Subscription getLogin() {
		String customerName = AppState.getServerInfo().getUserName();
		return findLogin(customerName);
	}

	/**
	 * Returns null when offline use is inactive, when no row matches the name, or when any read or
	 * parse fails.
	 */
	private Subscription findLogin(String customerName) {
		if (!getOfflineSettings().isActive())
			return null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			if ((statement = connection.prepareStatement(SELECT_LOGIN_SQL)) == null)
				return null;
			statement.setString(1, customerName);
			if ((rs = statement.executeQuery()) == null || !rs.next())
				return null;
			// The expiry is read from nvar3 after xorString and parsed as a long. The plain nvar2
			// copy is not used here.
			String expiry = AppState.xorString(rs.getString(3));

			// A null login time stays null. The flag is true for any non-null int1, which
			// updateLoginFlag sets.
			return new Subscription(rs.getString(1), Long.parseLong(expiry), AppState.xorString(rs.getString(4)), rs.getString(5) == null ? null : Long.valueOf(Long.parseLong(rs.getString(5))), rs.getString(6) != null);
		} catch (Exception e) {
			AppUtils.logError(e);
			return null;
		} finally {
			SelectionRange.closeQuietly(rs);
			SelectionRange.closeQuietly(statement);
		}
	}

	/**
	 * Does nothing while offline use is inactive. Otherwise a Subscription built from the name and
	 * token supplies the expiry and activation code, which are saved through an update or an
	 * insert.
	 */
	@Override
	public void saveLogin(String customerName, String token) {
		if (!getOfflineSettings().isActive())
			return;
		Subscription login = new Subscription(customerName, token);
		PreparedStatement statement = null;
		try {
			// findLogin decides between update and insert. If its read fails it returns null, and
			// the insert statement is used.
			boolean isUpdate = findLogin(customerName) != null;
			statement = connection.prepareStatement(isUpdate ? UPDATE_LOGIN_SQL : INSERT_LOGIN_SQL);
			statement.setString(1, Long.toString(login.getExpiryTime()));
			statement.setString(2, AppState.xorString(Long.toString(login.getExpiryTime())));
			statement.setString(3, AppState.xorString(login.getActivationCode()));
			statement.setString(4, login.getCustomerName());
			statement.executeUpdate();
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(statement);
		}
	}

	/**
	 * Sets nvar5 of the current user's login row to the current time. The update changes nothing
	 * when there is no such row.
	 */
	@Override
	public void updateLoginTime() {
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(UPDATE_LOGIN_TIME_SQL);
			statement.setString(1, Long.toString(System.currentTimeMillis()));
			statement.setString(2, AppState.getServerInfo().getUserName());
			statement.executeUpdate();
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(statement);
		}
	}

	/**
	 * Sets int1 on the current user's login row. The "1" is bound as a string, and findLogin only
	 * checks that the value is not null.
	 */
	@Override
	public void updateLoginFlag() {
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(UPDATE_LOGIN_FLAG_SQL);
			statement.setString(1, "1");
			statement.setString(2, AppState.getServerInfo().getUserName());
			statement.executeUpdate();
		} catch (Exception e) {
			AppUtils.logError(e);
		} finally {
			SelectionRange.closeQuietly(statement);
		}
	}

	/**
	 * Closes the connection when the object is finalized. A second close finds connection null,
	 * and the resulting exception is only logged.
	 */
	@Override
	protected void finalize() throws Throwable {
		closeConnection();
		super.finalize();
	}

	@Override
	public void closeConnection() {
		try {
			connection.close();
			// Clearing the reference after closing means later calls through this object fail and
			// log an error instead of using a closed connection.
			connection = null;
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	/**
	 * Logs a failure instead of throwing, so the finally blocks that restore auto-commit still go
	 * on to close their statements.
	 */
	private void setAutoCommitMode(boolean enable) {
		try {
			connection.setAutoCommit(enable);
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	/**
	 * Logs a failure instead of throwing, so a failed rollback does not hide the error already
	 * logged by the caller.
	 */
	private void rollback() {
		try {
			connection.rollback();
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

}
