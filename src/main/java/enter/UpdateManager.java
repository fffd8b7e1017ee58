package enter;

import app.data.SqliteSettingsStore;
import app.log.AppSettings;
import app.log.AppUtils;
import app.log.ProgressWorker;
import auth.ProxyManager;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CancellationException;
import search.ClientInfo;
import search.ReadTimeoutException;
import search.ServerException;
import search.TimedInputStream;

/**
 * Update (upgrade) actions.
 */
public final class UpdateManager {
	/**
	 * Update files whose temporary files are deleted after an update run.
	 */
	static HashSet pendingFiles = new HashSet();

	/** I/O buffer size. */
	private static final int BUFFER_SIZE = 10 * 1024;

	/** Short timeout for trial-run. */
	private static final int SHORT_TIMEOUT = 2000;

	/** Long timeout for full-run. */
	private static final int LONG_TIMEOUT = 20000;

	/** I/O timeout. */
	static int timeout = SHORT_TIMEOUT;

	/** Tab separator. */
	private static String TAB_SEPARATOR = "\t";

	/** <code>true</code> if an update was successfully applied. */
	static boolean updateApplied = false;
	/** <code>true</code> if an error occurred during the last update. */
	private static boolean hadError = false;
	/**
	 * <code>true</code> if a lower installed version was refused to overwrite the current version.
	 */
	private static boolean versionRefused = false;

	/** Error and status codes. */
	private static short STATUS_OK = 0;
	private static short ERROR_OFFLINE = 50;
	private static short STATUS_PENDING = 100;
	private static short STATUS_WAITING = 150;
	private static short STATUS_RETRY = 200;
	private static short STATUS_SKIPPED = 250;
	private static short ERROR_TIMEOUT = 300;
	private static short STATUS_PARTIAL = 350;
	private static short ERROR_SERVER = 400;
	private static short ERROR_CANCELLED = 450;
	private static short ERROR_BAD_URL = 500;
	private static short ERROR_VERSION_REFUSED = 550;
	private static short ERROR_UNKNOWN = 900;

	/** Enables or disables auto-update feature. */
	private static final boolean ENABLED = true;

	/** Current gui version. */
	static String currentVersion;

	static Set remoteFileNames;

	/** Update location url. */
	static String serverUrl;

	/** Server url marking test runs. */
	private static String TEST_UPDATE_TAG = "UPDATETEST";

	/** Error while trying to read from given URL. */
	private static final String urlErrorMessage = "<html>A friss&iacute;t&eacute;s a megadott URL-r&#337;l "
			+ "nem lehets&eacute;ges: \"%s\"!</html>";

	/** Message for a failed software version update. */
	private static String versionErrorMessage = "<html><b>A szoftver verzi" + "&oacute;" + "friss&iacute;t" + "&eacute;" + "se sikertelen (hibak&oacute;d: " + ERROR_VERSION_REFUSED + "),"
			+ "<br/>de &Ouml;n tov&aacute;bbra is a legfrissebb adatb&aacute;zist &eacute;ri el! " + "Ha &Ouml;n"
			+ "<br/> folyamatosan ezt az &uuml;zenetet l&aacute;tja, " + "forduljon az" + "<br/>&uuml;gyf&eacute;lszolg&aacute;lathoz: " + "vendor.example" + "</html>";

	/** Last error code. */
	private static short lastError = STATUS_OK;

	private UpdateManager() {
		super();
	}

	/**
	 * Simulated run: sends the client's data with the manifest request of the update server; true
	 * when the server answers.
	 */
	private static boolean sendUpdateRequest(String infoQuery) {
		InputStream in = null;
		try {
			in = ProxyManager.openStream2(new URL(serverUrl + "hvggui2zupdate.htm?" + infoQuery));
			return in.read() >= 0;
		} catch (IOException e) {
			AppUtils.logError(e);
			return false;
		} finally {
			AppUtils.closeQuietly(in);
		}
	}

	/** @return the update server's address given by the last update start */
	public static String getServerUrl() {
		return serverUrl;
	}

	public static boolean startUpdate(String serverUrl, boolean showErrors) {
		return performUpdate(serverUrl, true, false, showErrors);
	}

	public static void refreshVersion() {
		try {
			String newVersion = fetchLatestVersion();
			if (currentVersion != null && currentVersion.compareTo(newVersion) > 0) {
				// prevent setting lower version than current
				AppUtils.logInfo("WARNING: Refusing setting errorneous version='" + newVersion + "' to overwrite current version='" + currentVersion + "'");
				versionRefused = true;
				lastError = ERROR_VERSION_REFUSED;
				return;
			}

			currentVersion = newVersion;
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	private static void refuseVersion(String newVersion) {
		AppUtils.logInfo("WARNING: Refusing setting errorneous version='" + newVersion + "' to overwrite current version='" + currentVersion + "'");
		versionRefused = true;
		lastError = UpdateManager.ERROR_VERSION_REFUSED;
	}

	/**
	 * @return <code>true</code> if a version was refused
	 */
	public static boolean isVersionRefused() {
		return versionRefused;
	}

	/**
	 * Clear refused version indicator.
	 */
	public static void clearVersionRefused() {
		versionRefused = false;
	}

	/**
	 * Obtain latest installed version number of the gui jar.
	 * 
	 * @throws IOException
	 *             if task fails
	 */
	static String fetchLatestVersion() throws IOException {
		String newerGuiVersion = null;
		// check if gui jar version is newer
		if (remoteFileNames.contains("hvggui2z.jar")) {
			newerGuiVersion = UpdatePaths.readManifestVersion(UpdatePaths.getJarDirectory() + UpdatePaths.findLatestJar("hvggui2z.jar"));

		}
		String classPathGuiVersion = UpdatePaths.readManifestVersion(UpdatePaths.findClassPathEntry("hvggui2z.jar"));

		return newerGuiVersion != null && newerGuiVersion.compareTo(classPathGuiVersion) > 0 ? newerGuiVersion : classPathGuiVersion;

	}

	/**
	 * Perform update with download dialog.
	 * 
	 * @param serverUrl
	 *            download source url
	 * @param showErrors
	 *            <code>true</code> if error messages should be shown
	 * @return <code>true</code> if successful
	 */
	public static boolean startUpdateWithDialog(String serverUrl, boolean showErrors) {
		return performUpdate(serverUrl, true, true, showErrors);
	}

	/**
	 * Download files from set update-location.
	 * 
	 * @return <code>true</code> if all files are downloaded sucessfully to a temporary location
	 */
	static boolean runAutoUpdate() {
		return performUpdate(serverUrl, false, serverUrl == null || "http://update.vendor.example/online-v1/".equals(serverUrl)
				|| "UPDATETEST".equals(serverUrl), false);
	}

	/**
	 * Run auto-update in background if timeout-error was found at startup.
	 */
	public static void startBackgroundUpdate() {
		// start auto-update in background if needed
		if (wasTimeoutError()) {
			if (AppSettings.isUserCheckEnabled()) {
				AppUtils.logInfo("Starting BackgroundUpdateThread because of wasTimeoutError().");
				BackgroundUpdateThread backgroundUpdateThread = new BackgroundUpdateThread();
				backgroundUpdateThread.start();
			}
		}
	}

	public static boolean isNewerVersionAvailable() {
		try {
			// if update was applied during last run, a restart is needed.
			if (updateApplied) {
				return true;
			}
			if (AppUtils.isEmptyString(currentVersion)) {
				return true;
			}

			if (currentVersion.compareTo(fetchLatestVersion()) > 0) {
				return true;
			}

			return false;
		} catch (Exception e) {
			AppUtils.logError(e);
			return false;
		}
	}

	/**
	 * Download update files - with progress.
	 * 
	 * @param serverUrl
	 *            server address
	 * @param timedRun
	 *            <code>true</code> if trial-run with short timeout
	 * @param simulated
	 *            <code>true</code> if the update is requested through the server connection, <code>false</code> if files are downloaded from the
	 *            update location
	 * @param shortErrorMessages
	 *            <code>true</code> if error messages should be shown
	 * @return <code>true</code> if all files are downloaded sucessfully to a temporary location
	 */
	static boolean performUpdate(String serverUrl, boolean timedRun, boolean simulated, boolean shortErrorMessages) {
		// set timeout length depending on usage
		timeout = timedRun ? SHORT_TIMEOUT : LONG_TIMEOUT;

		boolean successful = false;
		lastError = STATUS_OK;
		remoteFileNames = UpdatePaths.listJarNames();
		if (AppStart.getPaths().hasMissingFiles()) {
			// missing files: no error shown
			setError(ERROR_OFFLINE);
			return false;
		}

		try {
			UpdateManager.serverUrl = serverUrl;

			if (simulated) {
				if (AppSettings.isUserCheckEnabled()) {
					// simulated call message
					ClientInfo clientInfo = new ClientInfo();
					// JUST FOR TEST RUNS!!!
					clientInfo.setTestMode(TEST_UPDATE_TAG.equals(serverUrl));
					// use the installed version if unknown or after an error
					clientInfo.setClientVersion(currentVersion == null || hadError ? fetchLatestVersion() : currentVersion);
					String infoQuery = clientInfo.toQueryString();
					successful = sendUpdateRequest(infoQuery);
				} else {
					// offline mode: no update possible
					AppUtils.showWarningMessage(null,
							"<html>Offline m&oacute;dban a friss&iacute;t&eacute;s nem lehets&eacute;ges.</html>");
				}
			} else {
				// check for malformed url
				URL checkURL;
				checkURL = new URL((UpdateManager.serverUrl == null ? "http://update.vendor.example/online-v1/" : UpdateManager.serverUrl) + "hvggui2zupdate.htm");

				// generic checks are done during file-get

				boolean fetchOk = downloadAll(timedRun);
				successful = fetchOk;
			}
		} catch (MalformedURLException e) {
			setError(ERROR_BAD_URL);
			if (shortErrorMessages) {
				AppUtils.showError(null, String.format(urlErrorMessage, UpdateManager.serverUrl));
			}
		} catch (CancellationException e) {
			lastError = ERROR_CANCELLED;
			AppUtils.logDebugError(e);
		} catch (ReadTimeoutException e) {
			lastError = ERROR_TIMEOUT;
			AppUtils.logDebugError(e);
		} catch (ServerException e) {
			lastError = ERROR_SERVER;
			AppUtils.logDebugError(e);
		} catch (Exception e) {
			// if no no more specific error code is set:
			setError(ERROR_UNKNOWN);
			AppUtils.logDebugError(e);
		} finally {
			cleanupDownloads();
			if (timedRun) {
				switch (lastError) {
					case 300:
					case 400:
					case 900:
						if (shortErrorMessages) {
							AppUtils.showError(null, "<html><b>A friss&iacute;t&eacute;s sikertelen (hibak&oacute;d: " + lastError + ")</b>" + "</html>");
						}
						break;
					case 450:
						AppUtils.showError(null, "<html><b>A friss&iacute;t&eacute;s megszak&iacute;tva!</b>"
								+ (shortErrorMessages ? "</html>" : "<br/>El&#337;z&#337; v&aacute;ltozat ind&iacute;t&aacute;sa!</html>"));
						break;
					default:
						break;
				}
			}
			if (shortErrorMessages || !timedRun) {
				updateApplied |= successful;
			}
			hadError = lastError != STATUS_OK;
		}

		return successful;
	}

	public static String getCurrentVersion() {
		return currentVersion;
	}

	/**
	 * @return the updateApplied
	 */
	public static boolean isUpdated() {
		return updateApplied;
	}

	/**
	 * Set error value. only first error is set.
	 * 
	 * @param error
	 *            error code
	 */
	static void setError(short error) {
		// remember only initial error state
		if (lastError == STATUS_OK) {
			lastError = error;
		}
	}

	/**
	 * @return the lastError code (0 if no error encountered)
	 */
	public static short getError() {
		return lastError;
	}

	/**
	 * @return <code>true</code> if a timeout error occured or the update is pending
	 */
	public static boolean wasTimeoutError() {
		return lastError == ERROR_TIMEOUT || lastError == STATUS_PENDING;
	}

	/**
	 * Download update files listed at the update location.
	 * 
	 * @param blockingRun
	 *            <code>false</code> if the worker should be disabled before running
	 * @throws Exception
	 *             if task fails
	 */
	private static boolean downloadAll(boolean blockingRun) throws Exception {
		lastError = STATUS_OK;
		SqliteSettingsStore store = new SqliteSettingsStore();
		ProxyManager.applySettings(store.loadProxySettings());

		// get list
		UpdateManifest updateManifest = new UpdateManifest((serverUrl == null ? "http://update.vendor.example/online-v1/" : serverUrl) + "hvggui2zupdate.htm");
		// execute process
		UpdateWorker worker = new UpdateWorker(updateManifest);
		if (!blockingRun) {
			worker.disable();
		}
		worker.execute();
		// wait until worker is finished
		worker.get();
		// handle last error here
		if (worker.getError() != null) {
			// rethrow
			throw worker.getError();
		}
		// remove files of the manifest from the pending set
		for (Object remainingUpdate : updateManifest.getPendingFiles()) {
			pendingFiles.remove(remainingUpdate);
		}
		return true;
	}

	/**
	 * Delete temporary files of pending downloads.
	 */
	private static void cleanupDownloads() {
		for (Iterator i = pendingFiles.iterator(); i.hasNext();) {
			UpdateFile file = (UpdateFile) i.next();
			// delete tempfile if it was created
			try {
				file.deleteTempFile();
			} catch (Exception e) {
				AppUtils.logError(e);
			}
		}
		pendingFiles.clear();
	}

	/**
	 * Remove dots, spaces, colons and dashes from a version string.
	 * 
	 * @param version
	 *            string like 0.2 or 1.1.2
	 * @return normalized string like 02 or 112
	 */
	public static String normalizeVersion(String version) {
		return version.replaceAll("[\\. :-]", "");
	}

	static int calculateBlockCount(long fileSize) {
		return (int) (fileSize / BUFFER_SIZE) + 1;
	}

	/**
	 * Format the estimated remaining time.
	 * 
	 * @return remaining time text, or <code>null</code> if it cannot be estimated
	 */
	private static String formatRemainingTime(long startTime, long currentTime, double estimateFactor) {
		String remaining;
		// time remaining
		int estDuration = (int) ((currentTime - startTime) / estimateFactor) / 1000;
		int estimatedRemaining = (int) (estDuration - (currentTime - startTime) / 1000);
		if (estimatedRemaining < 0 || estimatedRemaining == estDuration) {
			remaining = null;
		} else if (estimatedRemaining < 60) { // up to one minute
			remaining = estimatedRemaining + "mp.";
		} else {
			// more than a minute
			int hours = estimatedRemaining / 60 / 60;
			int leftMinutes = estimatedRemaining - hours * 60 * 60;
			int minutes = leftMinutes / 60;
			int seconds = leftMinutes - minutes * 60;
			remaining = (hours < 10 ? "0" + hours : "" + hours) + ":" + (minutes < 10 ? "0" + minutes : "" + minutes) + ":"
					+ (seconds < 10 ? "0" + seconds : "" + seconds);
		}
		return remaining;
	}

	static long copyWithProgress(ProgressWorker worker, FileOutputStream out, TimedInputStream in, int totalFileCnt, int fileNo, long writtenBlocks,
			int blockCount, long startTime) throws IOException {
		return copyWithProgress(worker, out, in, totalFileCnt, fileNo, writtenBlocks, blockCount, startTime, 0);
	}

	/**
	 * Copy input to output while reporting progress.
	 * 
	 * @param remainingBytes
	 *            maximum number of bytes to copy, no limit if not positive
	 * @return number of written blocks
	 * @throws IOException
	 *             if task fails
	 */
	static long copyWithProgress(ProgressWorker worker, FileOutputStream out, TimedInputStream in, int totalFileCnt, int fileNo, long writtenBlocks,
			int blockCount, long startTime, long remainingBytes) throws IOException {
		int extraReadBytes = 0;
		int readableBytes = remainingBytes > 0 && remainingBytes < BUFFER_SIZE ? (int) remainingBytes : BUFFER_SIZE;
		long readBytes = 0;

		byte[] buffer = new byte[readableBytes];
		int length;

		long timer1 = System.currentTimeMillis();
		long k = 0;
		while ((length = in.readWithTimeout(buffer, timeout)) != -1) {
			out.write(buffer, 0, length);
			// all bytes read
			readBytes += length;

			extraReadBytes += length;
			if (extraReadBytes > BUFFER_SIZE) {

				writtenBlocks++;
				long timer2 = System.currentTimeMillis();
				// don't set more often than about 3 times a sec
				if (timer2 - timer1 > 333) {

					String remaining = formatRemainingTime(startTime, timer2, (double) writtenBlocks / blockCount);
					String timeRemainingDescr = remaining == null ? "" : "h\u00e1tral\u00e9v\u0151 id\u0151:" + remaining;
					// byte-speed (Kib/s)
					String downloadSpeed = timer2 - timer1 > 0 ? (timeRemainingDescr.length() != 0 ? ", " : "") + "seb.:"
							+ BUFFER_SIZE * (writtenBlocks - k) / (timer2 - timer1 + 1) + "Kb/s" : "";
					k = writtenBlocks;
					timer1 = timer2;

					worker.setTitle("Friss\u00edt\u00e9s: " + (fileNo + 1) + "/" + totalFileCnt
							+ ((timeRemainingDescr + downloadSpeed).length() > 0 ? " (" + timeRemainingDescr + downloadSpeed + ")" : ""));
				}
				// further read bytes have to be decremented...
				extraReadBytes -= BUFFER_SIZE;

				worker.publishStep();
			}

			// no limitation if maxbytes not set
			if (remainingBytes <= 0) {
				continue;
			}

			// limit or truncate buffer to remaining len
			if (readBytes >= remainingBytes) {
				break;
			}
			if (readBytes + BUFFER_SIZE > remainingBytes) {
				buffer = new byte[(int) (remainingBytes - readBytes)];
			}

		}
		return writtenBlocks;
	}

	/**
	 * Copy stream contents; timed input streams are read with the I/O timeout.
	 * 
	 * @param in
	 *            input
	 * @param out
	 *            output
	 * @throws IOException
	 *             if task fails
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte buffer[] = new byte[BUFFER_SIZE];
		int len;
		if (in instanceof TimedInputStream) {
			while ((len = ((TimedInputStream) in).readWithTimeout(buffer, timeout)) != -1) {
				out.write(buffer, 0, len);
			}
		} else {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}

	}

}
