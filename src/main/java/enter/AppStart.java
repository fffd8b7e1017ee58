/*
 * Starts the desktop application. main collects slash-prefixed command-line arguments into a
 * shared static map and merges an optional ini file beneath them. applyOptions then turns the
 * merged map into JVM properties, path settings and flags on AppState, AppSettings and
 * ProductRegistry, and it picks the DocumentWorkspace held in mode. After setting the look and
 * feel, main may hand off to a newer version through UpdatePaths, run an update check in offline
 * mode, and finally either initialize a ProductUpdater or call mode.startup(). The map, paths and
 * mode are static state read by later steps, so loadArgs must run before applyOptions, and
 * applyOptions must run before anything calls mode.getSettings().
 */
package enter;

import app.BinaryDataStore;
import app.access.ProductRegistry;
import app.data.ReadingTimer;
import app.data.SqliteSettingsStore;
import app.lock.LockCallback;
import app.log.AppSettings;
import app.log.AppUtils;
import app.main.DocumentWorkspace;
import app.main.MainApp;
import app.main.OfflineApp;
import app.resources.AppState;
import app.resources.UiResources;
import app.update.ProductUpdater;
import auth.AuthType;
import auth.ProxyMode;
import auth.ProxySettings;
import dialogs.DialogTexts;

import hu.beltelix.hvgorac.kodex.KodexLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.UIManager;

import search.ServerException;

import sun.awt.AppContext;
import sun.swing.SwingUtilities2;

/**
 * Application launcher and startup parameter parser.
 * <p/>
 * Reads command-line arguments and optional {@code args.ini}, applies JVM and
 * UI settings, initializes paths and modes, updates UI color overrides, and then
 * starts either normal, offline, setup, or update mode.
 */
public class AppStart {

	/**
	 * Keys with this prefix carry UI color overrides; the part of the key after the prefix becomes
	 * the color name given to UiResources.putCustomColor.
	 */
	private static final String uiColorPrefix = "ui.color.";
	/**
	 * Keys with this prefix configure offline settings; applyOfflineSettings strips the prefix and
	 * matches the remainder case-insensitively.
	 */
	private static final String offlinePrefix = "settings.offline.";

	/**
	 * Raw map of every startup argument, String to String; both the command line and the ini file
	 * write into it, and getArg, hasFlag and getArgsWithPrefix all read it.
	 */
	private static Map args = new HashMap();
	/**
	 * Shared path table, also read by LockWatcher through getPaths; each setPath that changes path
	 * 2 or 7 is followed by initPaths so derived paths are rebuilt.
	 */
	private static AppSettings paths = new AppSettings();

	/**
	 * Assigned in applyOptions and read by main afterwards; it is null before applyOptions runs.
	 */
	private static DocumentWorkspace mode;

	private static void parseArgs(String[] args) {
		if (args != null) {
			for (String arg : args) {
				if (arg.startsWith("/")) {
					int dpos = arg.indexOf('=');
					if (dpos >= 0) {
						AppStart.args.put(arg.substring(1, dpos), arg.substring(dpos+1));
					} else {
						AppStart.args.put(arg.substring(1), "1");
					}
				}
			}
		}
	}

	/**
	 * Only arguments starting with "/" are kept, and anything else is silently ignored.
	 * "/name=value" stores the value, which may be empty, under name, while a bare "/name" stores
	 * "1" so that hasFlag sees it; for example "/port=8080" gives port to "8080" and "/l" gives l
	 * to "1".
	 */
	private static void loadArgs(String[] cmdargs) {
		if (cmdargs != null) {
			for (String arg : cmdargs) {
				if (arg.startsWith("/")) {
					int dpos = arg.indexOf('=');
					if (dpos >= 0) {
						AppStart.args.put(arg.substring(1, dpos), arg.substring(dpos+1));
					} else {
						AppStart.args.put(arg.substring(1), "1");
					}
				}
			}
		}
		// Snapshot of the command-line values taken before the ini file loads; the putAll below
		// restores them, so the command line wins for any key set in both places.
		HashMap cmdargs2 = new HashMap(AppStart.args);

		String ini = getArg("ini");
		if (ini != null) {
			// "/ini" alone yields "1" and "/ini=" yields an empty string, and both fall back to
			// args.ini, resolved against path 9.
			if ("1".equals(ini)) ini = "args.ini";
			if (ini.length() == 0) ini = "args.ini";
			AppStart.loadIni(AppStart.paths.getPath(9) + ini);
		}
		AppStart.args.putAll(cmdargs2);
		Iterator itr = AppStart.args.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry itm = (Map.Entry) itr.next();
			System.out.print("arg: " + (String) itm.getKey());
			// A key whose value is identical to the key is printed without its value.
			if (!((String) itm.getKey()).equals((String) itm.getValue())) {
				// credentials are not written to the console
				if ("proxy_password".equals(itm.getKey()) || "lck".equals(itm.getKey())) {
					System.out.print(" = ***");
				} else {
					System.out.print(" = " + (String) itm.getValue());
				}
			}
			System.out.println();
		}
	}

	/**
	 * Returns null when the argument came neither from the command line nor from the ini file.
	 */
	private static String getArg(String argName) {
		return (String) args.get(argName);
	}

	/**
	 * Returns a new map whose keys still include the prefix; callers strip it themselves.
	 */
	private static Map getArgsWithPrefix(String prefix) {
		Map found = new HashMap();
		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry itm;
			if ((itm = (Map.Entry) itr.next()).getKey().toString().startsWith(prefix)) {
				found.put(itm.getKey(), itm.getValue());
			}
		}
		return found;
	}

	/** Checks whether the argument is set to "1" */
	private static boolean hasFlag(String argName) {
		// Only the exact string "1" counts, so "/l=true" or "/l=0" leave the flag off.
		return "1".equals(args.get(argName));
	}

	/**
	 * Properties are copied into args only after the whole file has loaded, so a failed read adds
	 * nothing. Any exception, including a missing file, shows an error dialog with the exception
	 * text, and startup continues.
	 */
	private static void loadIni(String iniFile) {
		try {
			Properties p = new Properties();
			FileInputStream in = new FileInputStream(iniFile);
			try {
				p.load(in);
			} finally {
				// Closes the stream even when load throws.
				in.close();
			}
			Iterator i = p.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry e = (Map.Entry) i.next();
				args.put(e.getKey().toString(), e.getValue().toString());
			}
		} catch (Exception ex) {
			AppUtils.showError(UiResources.getMainWindow(), "<html><b>Hiba t\u00f6rt\u00e9nt az ini f\u00e1jl olvas\u00e1sa k\u00f6zben.</b><br><br>Tov\u00e1bbi r\u00e9szletek:<br><i>"+ex.toString()+"</i></html>");
		}
	}

	/**
	 * Settings are applied in a fixed order. The settings directory and profile must be set before
	 * initPaths, mode must exist before setSettings, and colors and offline settings are applied
	 * last.
	 */
	private static void applyOptions() {
		// jvm parameters
		for (Map.Entry entry: (Set<Map.Entry>)AppStart.args.entrySet()) {
			if (((String) entry.getKey()).startsWith("JVM")) {
				// Drops the first four characters of the key, so "JVM.http.proxyHost=h" sets the
				// system property http.proxyHost to h.
				System.setProperty(((String) entry.getKey()).substring("JVM.".length()), (String) entry.getValue());
			}
		}


		// set user agent string
		String agent = getArg("user.agent");
		if (agent != null) AppSettings.setUserAgent(agent);

		String dir = getArg("settingsdir");
		if (dir != null) AppSettings.setSettingsDirName(dir);

		dir = getArg("profile");
		if (dir != null) AppSettings.setUserProfileDir(dir);

		paths.initPaths();

		// print the encoded lock string of a URL and exit
		String genlock;
		// Prints the lck form of a URL: the URL is passed through AppState.xorString and then
		// Base64-encoded. The lck branch further down reverses these steps. A malformed URL prints
		// nothing, and the process exits in both cases.
		if (AppUtils.isNotEmptyString(genlock = getArg("genlock"))) {
			try {
				String url = genlock;
				new URL(url);
				System.out.println("\nlck="+jcifs.util.Base64.encode(AppState.xorString(url).getBytes())+"\n");
			} catch (MalformedURLException ignore) {
			}
			System.exit(0);
		}

		// multiuser check
		if (!hasFlag("nomulticheck")) {
			// The callback is started while this thread holds obj's monitor, and the thread then
			// waits at most 5000 ms. Any notify on obj can only happen after wait releases the
			// monitor, so it cannot be missed. Startup continues once the timeout ends.
			final Object obj = new Object();
			synchronized (obj) {
				final LockCallback cb = new LockCallback(obj);
				cb.start();
				try {
					obj.wait(5000);
				} catch (InterruptedException ignore) {
				}
			}
		}

		// "/i" turns on offline mode, uses MainApp and re-bases path 2 on path 19; without it,
		// OfflineApp is used.
		if (hasFlag("i")) {
			AppSettings.offlineMode = true;
			mode = new MainApp();
			paths.setPath(2, paths.getPath(19));
			paths.initPaths();
		} else {
			mode = new OfflineApp();
		}

		// Attached before applyOfflineSettings and main read mode.getSettings().
		mode.setSettings(new SqliteSettingsStore());


		if (hasFlag("hibakeresomod")) {
			AppState.markUpgraded();
		}
		if (hasFlag("syserr")) {
			AppState.disableCache(false);
		}
		// files for debugging purpose ---------------
		if (hasFlag("debuglog")) {
			AppState.logSystemInfo();
		}
		if (hasFlag("performancelog")) {
			AppState.markSaved(true);
		}
		// lock mode ---------------
		if ("f".equals(getArg("ec"))) {
			// Triggered by the value "f" of ec, not by a flag.
			AppState.lock(true);
		}
		if (hasFlag("feritest")) {
			AppState.setFeriTest(true);
		}
		// ext ---------------
		if (hasFlag("withoptimizing")) {
			AppState.markReloaded(true);
		}
		if (hasFlag("servernoupdate"))
			{
			AppState.markExpired(true);
		}
		if (hasFlag("proxy")) {
			AppState.markScanned(true);
		}
		String appproxymode = getArg("proxy_mode");
		if (appproxymode != null) {
			applyProxyMode(appproxymode);
		}

		if (hasFlag("specmetapath")) {
			ProductRegistry.disableMainDir(false);
		}

		// Set explicitly in both branches, so a missing flag writes false.
		if (hasFlag("yes")) {
			AppState.setYesFlag(true);
		} else {
			AppState.setYesFlag(false);
		}

		// set mode number
		String prname = getArg("prname");
		if (prname != null) {
			// A value that is not a byte (-128 to 127) throws NumberFormatException out of
			// applyOptions and main.
			AppState.setMode(Byte.parseByte(prname));
		}

		if (hasFlag("limit")) {
			AppState.disable(false);
			AppState.setLimitFlag(false);
		}
		if (hasFlag("cd")) {
			AppState.setCdFlag(true);
		}
		if (hasFlag("hvg")) {
			AppState.markOptionsLoaded(true);
		}

		String bgcolor = getArg("printbgcolor");
		if (bgcolor != null) {
			AppState.setPrintBgColor(Integer.parseInt(bgcolor));
		}
		if (hasFlag("regist")) {
			ProductRegistry.markDemoLoaded(true);
		}
		// Re-bases path 2 on path 19 the same way "/i" does, but without changing mode.
		if (hasFlag("in")) {
			AppState.markChecked(true);
			paths.setPath(2, paths.getPath(19));
			paths.initPaths();
		}

		String kpath = getArg("kpath");
		if (kpath != null) {
			// Sets path 17 without calling initPaths.
			paths.setPath(17, kpath);
		}
		if (hasFlag("updprod")) {
			AppState.setNotified(true);
			AppSettings.debugMode = true;
		}
		if (hasFlag("updsrv")) {
			AppState.setNotified(true);
			AppState.setHandled(true);
			AppState.setAllTitles(true);
			AppSettings.debugMode = true;
		}
		// Same four effects as updsrv.
		if (hasFlag("updsrvnew")) {
			AppState.setNotified(true);
			AppState.setHandled(true);
			AppState.setAllTitles(true);
			AppSettings.debugMode = true;
		}
		if (hasFlag("updsrvprod")) {
			AppState.markMarked(true);
		}

		if (hasFlag("srvschedupd")) {
			AppState.setScheduledUpdate(true);
		}

		if (hasFlag("l")) {
			AppSettings.debugMode = true;
		}
		if (hasFlag("server")) {
			AppSettings.forceRefresh = true;
		}
		if (hasFlag("nolocalip")) {
			AppSettings.disableAuthority(false);
		}
		String listenerport = getArg("listenerport");
		if (listenerport != null) {
			// Not guarded; a non-numeric value throws out of applyOptions.
			AppSettings.setHttpPort(Integer.parseInt(listenerport));
		}
		String remoteserver = getArg("remoteserver");
		if (remoteserver != null) {
			// A remote server also switches on forceRefresh and testMode.
			AppSettings.forceRefresh = true;
			AppSettings.testMode = true;
			AppSettings.setClientName(remoteserver);
		}
		String timeout = getArg("timeout");
		if (timeout != null) {
			try {
				// The value is in minutes: "/timeout=30" gives 30*60*1000 = 1800000 ms. A bad
				// number only prints a stack trace and leaves the previous timeout, and markLoaded
				// still runs.
				AppSettings.sessionTimeout = Integer.parseInt(timeout)*60*1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppState.markLoaded(true);
		}

		String maindb = getArg("maindb");
		if (maindb != null) {
			// Comes after "/i" and "/in", so maindb wins over their path 2.
			paths.setPath(2, maindb);
			paths.initPaths();
			System.out.println("maindb:"+paths.getPath(2));
		}
		String siteurl = getArg("siteurl");
		if (siteurl != null) {
			AppSettings.setSiteUrl(siteurl);
		}
		String email = getArg("email");
		if (email != null) {
			AppState.setEmail(email);
		}
		
		String mailserver = getArg("mailserver");
		if (mailserver != null) {
			AppState.setMailServer(mailserver);
		}
		
		String updatedb = getArg("updatedb");
		if (updatedb != null) {
			paths.setPath(7, updatedb);
			paths.initPaths();
		}

		String ver = getArg("ver");
		if (ver != null) {
			AppSettings.versionMajor = ver;
		}

		String test = getArg("test");
		// Only presence is checked, so even "/test=" counts.
		if (test != null) {
			AppState.markTrial(true);
		}
		if (hasFlag("alltitles")) {
			AppState.setAllTitles(true);
		}
		// update related ---------------
		String srv = getArg("srv");
		// srv and port set the primary host; fsrv and fport set the backup; each port is parsed
		// without a guard.
		if (srv != null) {
			AppState.setHost(srv);
		}
		String port = getArg("port");
		if (port != null) {
			AppState.setPort(Integer.parseInt(port));
		}
		String fsrv = getArg("fsrv");
		if (fsrv != null) {
			AppState.setBackupHost(fsrv);
		}
		String fport = getArg("fport");
		if (fport != null) {
			AppState.setBackupPort(Integer.parseInt(fport));
		}
		String length = getArg("sendlength");
		if (length != null) {
			AppSettings.setSocketPort(Integer.parseInt(length));
		}
		String wcmsg = getArg("wcmsg");
		if (wcmsg != null) {
			AppSettings.setCurrentId(Integer.parseInt(wcmsg));
		}
		String infr = getArg("infr"); // infoTag-hez
		if (infr != null) {
			AppState.setInfoTag(infr);
		}
		if (hasFlag("tblgen")) {
			AppState.markRegistered(true);
		}

		String color = getArg("color");
		// Matches only the exact value "RGB".
		if ("RGB".equals(color)) {
			AppState.resetCounter(1);
		}
		// customer id activation (from file) ----------
		String customer = getArg("customerfile");
		if (customer != null) {
			try {
				// A read error (IOException) and any other failure show different dialogs; in both
				// cases startup continues without a license.
				String license = AppState.readLicenseCode(customer.trim());
				AppState.applyLicense(license);
			} catch (IOException ex) {
				AppUtils.showError((Component) null, "Az el\u0151fizet\u0151 azonos\u00edt\u00f3 \u00e1llom\u00e1nyt nem siker\u00fclt beolvasni!\nA hiba oka: "+ex.getMessage()+"!");
			} catch (Exception ex) {
				AppUtils.showError((Component) null, "Hib\u00e1s el\u0151fizet\u0151 azonos\u00edt\u00f3 \u00e1llom\u00e1ny!\nA hiba oka: "+ex.getMessage()+"!");
			}
		}

		if (hasFlag("olt")) {
			AppState.setOltFlag(true);
		}
		if ("update".equals(getArg("cmd"))) {
			AppState.markConfirmed(true);
			AppSettings.debugMode = true;
		}
		String visiblepr = getArg("visiblepr");
		// Requires isTrial and isChecked, which this method sets from "test" and "/in".
		if (visiblepr != null && AppState.isTrial() && AppState.isChecked()) {
			AppState.setTitle(visiblepr);
		}
		if (hasFlag("notoc")) {
			AppSettings.clearFirstRun(false);
		}
		if (hasFlag("preloadtree")) {
			AppSettings.setLinked(true);
		}
		if (hasFlag("nolimit")) {
			AppState.markStartedFlag(true);
		}
		String lck;
		// The value is Base64-decoded, passed through AppState.xorString and parsed as a URL. Its
		// user info is split at ':' into a user name and a password, and these go with the host
		// and port to configure. java.net.URL reports a missing port as -1.
		if (AppUtils.isNotEmptyString(lck = getArg("lck"))) {
			try {
				String url = new String(jcifs.util.Base64.decode(lck));
				url = AppState.xorString(url);
				URL u = new URL(url);
				String userInfo[] = u.getUserInfo().split(":");
				String userName = userInfo[0];
				String userPassword = userInfo[1];
				AppState.getServerInfo().configure(u.getHost(), u.getPort(), userName, userPassword);
			} catch (MalformedURLException es) {
				AppUtils.logError(es);
			}
		}
		if (hasFlag("nocompress")) {
			AppSettings.disablePrompt(false);
		}

		// Run last so that keys from both the command line and the ini file are present and mode
		// already has its settings store.
		applyUiColors();
		applyOfflineSettings();
	}

	private static void applyOfflineSettings() {
		// Each key with a non-empty value selects one setter by its suffix, and unknown suffixes
		// neither set anything nor mark changed. For example, "settings.offline.cacheSize=abc"
		// sets the space limit to 256 and still marks changed.
		ReadingTimer offline = mode.getSettings().getOfflineSettings();
		boolean changed = false;
		Iterator itr = getArgsWithPrefix(offlinePrefix).entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry itm = (Map.Entry) itr.next();
			String key = ((String) itm.getKey()).substring(offlinePrefix.length());
			String val;
			if (!AppUtils.isEmptyString(val = (String) itm.getValue())) {
				if ("saveFolderPath".equalsIgnoreCase(key)) {
					// Appends File.separator when it is missing, so on Windows "C:\cache" becomes
					// "C:\cache\".
					offline.setFolder(val.endsWith(File.separator) ? val : val + File.separator);
					changed = true;
				} else if ("enable".equalsIgnoreCase(key)) {
					// Only "true", in any case, enables the setting; every other value disables
					// it.
					offline.setActive("true".equalsIgnoreCase(val));
					changed = true;
				} else if ("cacheSize".equalsIgnoreCase(key)) {
					changed = true;
					try {
						offline.setSpaceLimit(Integer.parseInt(val));
					} catch (NumberFormatException e) {
						offline.setSpaceLimit(256);
					}
				} else if ("onlyOnline".equalsIgnoreCase(key)) {
					offline.setEnabled("true".equalsIgnoreCase(val));
					changed = true;
				} else if ("optimizeInSpeed".equalsIgnoreCase(key)) {
					offline.setOptimizeInSpeed("true".equalsIgnoreCase(val));
					changed = true;
				} else if ("favoritesUpdate".equalsIgnoreCase(key)) {
					offline.setFavoritesUpdate("true".equalsIgnoreCase(val));
					changed = true;
				}
			}
		}
		// Written even when false, so a run without offline arguments records false.
		offline.setChangedByArguments(changed);
	}

	/**
	 * Each value must be "r,g,b"; for example "ui.color.panel=10,20,30" stores Color(10,20,30)
	 * under "panel". Values with other part counts are skipped silently, while non-numeric parts
	 * or components outside 0-255, which make Color throw, are logged and skipped.
	 */
	private static void applyUiColors() {
		Iterator itr = getArgsWithPrefix(uiColorPrefix).entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry arg = (Map.Entry) itr.next();
			try {
				String[] components;
				// value format: r,g,b
				if ((components = ((String) arg.getValue()).split(",")) != null && components.length == 3) {
					int r = Integer.parseInt(components[0]);
					int g = Integer.parseInt(components[1]);
					int b = Integer.parseInt(components[2]);
					UiResources.putCustomColor(((String) arg.getKey()).substring(uiColorPrefix.length()), new Color(r, g, b));
				}
			} catch (Exception ex) {
				AppUtils.logInfo("Failed to force color name='"+((String) arg.getKey())+"' value='"+((String) arg.getValue())+"'");
				AppUtils.logError(ex);
			}
		}
	}

	private static void applyEncodedLogin(String b64) {
		try {
			String url = new String(jcifs.util.Base64.decode(b64));
			url = AppState.xorString(url);
			URL u = new URL(url);
			String userInfo[] = u.getUserInfo().split(":");
			String userName = userInfo[0];
			String userPassword = userInfo[1];
			AppState.getServerInfo().configure(u.getHost(), u.getPort(), userName, userPassword);
		} catch (MalformedURLException e) {
			AppUtils.logError(e);
		}
	}

	/**
	 * Application starts from here...
	 */
	public static void main(String[] cmdargs) {
		// Compares version strings lexically against "1.5.0".
		if (AppSettings.javaRuntime.compareTo("1.5.0") < 0) {
			AppUtils.showError(null, DialogTexts.javaRequiredMessage+AppSettings.javaRuntime);
			System.exit(0);
		}
		UiResources.setCurrentMode((byte) 1);
		System.setProperty("sun.java2d.noddraw", "true");

		// With no arguments, startup behaves as if "/ini" were given, so args.ini is loaded.
		if (cmdargs == null || cmdargs.length == 0) cmdargs = new String[]{"/ini"};
		ServerException.initMessages();
		loadArgs(cmdargs);
		applyOptions();
		AppContext.getAppContext().remove(SwingUtilities2.LAF_STATE_KEY);
		// The returned look and feel is kept so that it can be compared after the update steps.
		javax.swing.LookAndFeel socketLookAndFeel = UiResources.setLookAndFeelByName(mode.getSettings().getViewSettings().getLookAndFeelName());
		// When UpdatePaths reports a launch of a newer version, this instance returns without
		// starting any UI.
		if (UpdatePaths.launchNewerVersion(cmdargs)) {
			return;
		}

		if (AppSettings.offlineMode) {
			// A non-forced check; when it returns true, the Kodex look and feel is installed and
			// the hand-off to a newer version is tried again.
			if (updateCheck(false)) {
				KodexLookAndFeel.install();
				if (UpdatePaths.launchNewerVersion(cmdargs)) {
					return;
				}
			}
		}
		// restore the configured look and feel if it was changed meanwhile
		if (!UIManager.getLookAndFeel().equals(socketLookAndFeel)) {
			UiResources.setLookAndFeelByName(mode.getSettings().getViewSettings().getLookAndFeelName());
		}
		// Set by "/tblgen"; the application exits instead of starting.
		if (AppState.isRegistered()) {
			AppState.exitApp();
			return;
		}
		AppState.updateInfoTag();
		AppState.checkInstallation();

		if (!AppSettings.debugMode) {
			try {
				new File(paths.getPath(4) + "delete_infr.dat").delete();
				// the unversioned infr.dat is the local content set's own table: only a versioned
				// info file (online modes, AppState.updateInfoTag) is dropped
				if (!"infr".equals(AppState.getInfoTag())) {
					new File(paths.getPath(4) + AppState.getInfoTag() + ".dat").delete();
				}
			} catch (Exception ex) {
			}
		}

		AppState.isReloaded();

		// "/updsrv" and "/updsrvnew" set both handled and notified and run the ProductUpdater.
		// "/updprod" sets only notified, so neither branch runs and main just returns. Without
		// these flags, mode.startup() runs.
		if (AppState.isHandled()) {
			new ProductUpdater().initialize();
		} else if (!AppState.isNotified()) {
			if (ProductRegistry.isDemoLoaded()) {
				AppSettings.debugMode = true;
			}
			if (mode == null) System.exit(0);
			mode.startup();
		}
		return;
	}

	public static AppSettings getPaths() {
		return paths;
	}

	public static DocumentWorkspace getMode() {
		return mode;
	}

	/**
	 * Forced variant of updateCheck, so a dialog is possible.
	 */
	public static boolean checkForUpdate() {
		return updateCheck(true);
	}

	/**
	 * Acts only in offline mode and returns false otherwise. When an update-url file exists under
	 * path 19, its non-null content replaces the default URL. The dialog variant runs only when
	 * the check is forced and that content equals "UPDATETEST".
	 */
	private static boolean updateCheck(boolean forced) {
		if (AppSettings.offlineMode) {
			String updateUrl = "http://update.vendor.example/app-online-v1/";
			boolean showmsg = forced;
			File test;
			if ((test = new File(paths.getPath(19)+"update-url")).exists()) {
				String content = BinaryDataStore.readTextFile("update-url");
				showmsg = showmsg & "UPDATETEST".equals(content);
				if (content != null) {
					updateUrl = content;
				}
			}
			try {
				if (showmsg) {
					return UpdateManager.startUpdateWithDialog(updateUrl, forced);
				} else {
					return UpdateManager.startUpdate(updateUrl, forced);
				}
			} finally {
				// After a forced dialog run that ended in a refused version, the warning is shown
				// and the flag is cleared.
				if (showmsg && forced && UpdateManager.isVersionRefused()) {
					AppUtils.showWarningMessage(UiResources.getMainWindow(), "<html><b>A szoftver verzi&oacute;friss&iacute;t&eacute;se sikertelen (hibak&oacute;d: 550),<br/>de &Ouml;n tov&aacute;bbra is a legfrissebb adatb&aacute;zist &eacute;ri el! Ha &Ouml;n<br/> folyamatosan ezt az &uuml;zenetet l&aacute;tja, forduljon az<br/>&uuml;gyf&eacute;lszolg&aacute;lathoz: vendor.example</html>");
					UpdateManager.clearVersionRefused();
				}
			}
		}
		return false;
	}

	/** Expects a ProxyMode name */
	private static void applyProxyMode(String value) {
		ProxySettings proxySettings = new ProxySettings();

		for (ProxyMode mode: ProxyMode.values()) {
			if (mode.toString().equalsIgnoreCase(value)) {
				proxySettings.setMode(mode);
				break;
			}
		}

		if (!proxySettings.getMode().equals(ProxyMode.USE_CUSTOM)) {
			// Don't complete the settings, just set the mode!
			System.out.println("Set force proxy settings: "+proxySettings.getMode());
			AppState.setSettings(proxySettings);
			return;
		}

		// Set detailed properties form ProxySettings
		String host = getArg("proxy_server");
		proxySettings.setHost(host);
		Integer port;
		// Null from getIntArg keeps the default port.
		if ((port = getIntArg("proxy_port")) != null) {
			proxySettings.setPort(port);
		}

		// The fallback is the current value in encoded form, so decodeProxyValue restores it.
		// Arguments use the same form: Base64 with optional '=' padding removed, followed by '$'.
		// For example, "dXNlcg$" decodes to "user", and a value without '$' becomes null.
		String username = getArgOr("proxy_username", encodeProxyValue(proxySettings.getUserName()));
		proxySettings.setUserName(decodeProxyValue(username));
		String password = getArgOr("proxy_password", encodeProxyValue(proxySettings.getPassword()));
		proxySettings.setPassword(decodeProxyValue(password));

		// If no authType set, leave default
		String auth = getArg("proxy_auth");
		if (auth != null) {
			for (AuthType enumValue: AuthType.values()) {
				if (enumValue.toString().equalsIgnoreCase(auth)) {
					proxySettings.setAuthType(enumValue);
					break;
				}
			}
		}

		String domain = getArgOr("proxy_ntlm_domain", encodeProxyValue(proxySettings.getDomain()));
		proxySettings.setDomain(decodeProxyValue(domain));

		// Only the exact value "1" enables the alternate proxy.
		proxySettings.setUseAlternate("1".equals(getArg("proxy_use_alternate")));

		System.out.println("Set force proxy settings:");
		AppUtils.dumpGetters(proxySettings); // Display proxy settings for ProxyMode == CUSTOM
		System.out.println();
		AppState.setSettings(proxySettings);
	}

	/**
	 * Returns null when the argument is absent, because Integer.valueOf(null) throws, or when it
	 * is not numeric.
	 */
	private static Integer getIntArg(String argName) {
		Integer i = null;
		try {
			String val = getArg(argName);
			i = Integer.valueOf(val);
		} catch (Exception ignore) {
		}
		return i;
	}

	private static String getArgOr(String key, String defaultValue) {
		String value;
		if ((value = getArg(key)) != null) {
			return value;
		}
		return defaultValue;
	}

	/**
	 * A null or empty value is returned unchanged.
	 */
	private static String decodeProxyValue(String value) {
		if (AppUtils.isNotEmptyString(value)) {
			int flagIndex;
			if ((flagIndex = value.indexOf('$')) != -1) {
				value = value.substring(0, flagIndex);
				// Restores the padding to a multiple of four: "dXNlcg" has length 6, so it gets
				// two '=' to reach 8.
				while ((value.length() % 4) != 0) {
					value += '=';
				}
				value = new String(jcifs.util.Base64.decode(value));
				return value;
			} else {
				return null;
			}
		}
		return value;
	}

	/**
	 * Only text before the first '=' is encoded, so "ab=c" encodes "ab"; '$' then marks the result
	 * as encoded.
	 */
	private static String encodeProxyValue(String value) {
		if (AppUtils.isNotEmptyString(value)) {
			int flagIndex;
			if ((flagIndex = value.indexOf('=')) != -1) {
				value = value.substring(0, flagIndex);
				value = jcifs.util.Base64.encode(value.getBytes()) + '$';
			} else {
				value = jcifs.util.Base64.encode(value.getBytes()) + '$';
			}
		}
		return value;
	}
}
