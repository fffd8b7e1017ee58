/*
 * Sends queries to the active server endpoint as GET or POST requests on refreshProxy() +
 * "/kerem?" + query and wraps the response stream in a DocumentDatabase. Failures go through
 * buildSignUrl, which switches user checks off (so later URLs from refreshProxy use the unresolved
 * endpoint form), sets ResourceLoader status 19 and throws ServerException 19 unchecked. A
 * separate pair, findSystemProxy and releaseCommMutex, hands out numbered communication slots
 * under one lock, at most two at a time; every id obtained must be released or its slot stays
 * taken.
 */
package search;

import app.log.AppSettings;
import app.log.AppUtils;
import app.offline.DocumentDatabase;
import app.resources.AppState;
import app.resources.ServerEndpoint;
import auth.ProxyManager;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ServerGateway extends ProxyManager {
    private static final  Object lock = new Object();
    /**
     * Maps each outstanding slot id to its start time; its size is the number of slots in use,
     * compared against MAX_PARALLEL_COMM.
     */
    private static final  Map mutexStartTimes = new HashMap();
    private static long lastCommId = -1;
    /**
     * Ids start at -1 and are incremented before use, so the first slot handed out is 0; -1 is
     * also what a caller gets when no slot was obtained.
     */
    private static long commMutexId = lastCommId;
    private static final int WAIT_TIMEOUT_MS = 1000;
    private static final int MAX_PARALLEL_COMM = 2;

    private ServerGateway() {
    }

    public static void buildSignUrl() {
        AppSettings.setUserCheckEnabled(false);
        ResourceLoader.setStatus((byte) 19);
    // sneakyThrow never returns; the throw only satisfies the compiler, and the checked
    // ServerException leaves a method that declares no exceptions.
    throw ServerGateway.<RuntimeException>sneakyThrow(new ServerException((byte) 19));
    }

    public static void getSettings() {
    ResourceLoader.setStatus((byte) 0);
    }

    private static DocumentDatabase postMultipartQuery(String query, byte[] data) throws ServerException, IOException {
    return new DocumentDatabase(openMultipartStream(query, data, true));
    }

    public static DocumentDatabase postQuery(String query, byte[] data, boolean retry) throws ServerException, IOException {
        return new DocumentDatabase(openMultipartStream(query, data, retry));
    }

    public static InputStream openMultipartStream(String query, byte[] data, boolean retry) throws ServerException {
        InputStream stream = null;

        try {
            URL url = new URL(refreshProxy() + "/kerem?" + query);
            AppUtils.logDebugInfo("getDataFromServerDependingDatax('" + query + "', 'byte[]" + "') => '" + url + "'");
            HttpURLConnection connection;
            (connection = openConnectionWithLongTimeout(url)).setRequestProperty("Content-Type", "multipart/form-xData");
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));
            connection.setRequestProperty("Cache-Control", "no-cache");
            // Each request gets a fresh 20-character random reqid cookie.
            connection.setRequestProperty("Cookie", "reqid=" + AppUtils.randomToken20(64));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            OutputStream os = connection.getOutputStream();
            os.write(data);
            os.flush();
            stream = connection.getInputStream();
        } catch (Exception e) {
            AppUtils.logDebugError(new Exception("Failing query='" + query + "'", e));
            // Both branches throw code 19: without retry the ServerException carries the cause,
            // with retry buildSignUrl throws it after changing status and the user-check flag, so
            // a failure never returns normally.
            if (!retry) {
                throw new ServerException((byte) 19, e);
            }

            buildSignUrl();
        }

        return stream;
    }

    private static void logHeaders(HttpURLConnection connection) {
        StringBuilder headers = new StringBuilder();
        // getHeaderFields maps each header name to its list of values; each pair is written on its
        // own line.
        Map hdrs = connection.getHeaderFields();
        Iterator keys = hdrs.keySet().iterator();

        while(keys.hasNext()) {
            String k = (String)keys.next();
            headers.append("\n").append(k).append("->").append(hdrs.get(k));
        }

        AppUtils.logRed("http headers: " + headers.toString());
    }

    public static DocumentDatabase postBinaryQuery(String query, byte[] data) throws ServerException, IOException {
        InputStream stream = null;

        try {
            URL url = new URL(refreshProxy() + "/kerem?" + query);
            AppUtils.logDebugInfo("getDataFromServerDependingDatax('" + query + "', 'byte[]" + "') => '" + url + "'");
            HttpURLConnection connection;
            (connection = openConnection2(url)).setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Cookie", "reqid=" + AppUtils.randomToken20(64));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            OutputStream os = connection.getOutputStream();
            os.write(data);
            os.flush();
            stream = connection.getInputStream();
        } catch (Exception e) {
            AppUtils.logDebugError(new Exception("Failing query='" + query + "'", e));
            buildSignUrl();
        }

        return new DocumentDatabase(stream);
    }

    private static DocumentDatabase openQueryStream(String query) throws ServerException, IOException {
        InputStream stream = null;

        try {
            URL url = new URL(refreshProxy() + "/kerem?" + query);
            // Only IOException is caught, which includes a malformed URL.
            stream = url.openStream();
        } catch (IOException e) {
            AppUtils.logDebugError(new Exception("Failing query='" + query + "'", e));
            buildSignUrl();
        }

        return new DocumentDatabase(stream);
    }

    public static DocumentDatabase query(String query) throws ServerException, IOException {
        return getStream(query, true);
    }

    public static DocumentDatabase getStream(String query, boolean retry) throws ServerException, IOException {
        InputStream stream = null;

        try {
            AppUtils.logDebugInfo("getDataFromServer('" + query + "') => '" + refreshProxy() + "/kerem?" + query + "'");
            URL url = new URL(refreshProxy() + "/kerem?" + query);
            stream = openStream2(url);
        } catch (IOException e) {
            AppUtils.logDebugError(new Exception("Failing query='" + query + "'", e));
            // As in openMultipartStream, both branches end in ServerException 19; retry only
            // decides whether status and the user-check flag change first.
            if (!retry) {
                throw new ServerException((byte) 19, e);
            }

            buildSignUrl();
        }

        return new DocumentDatabase(stream);
    }

    public static InputStream openUrlStream(String url) {
        InputStream stream = null;

        try {
            // Unlike the query methods, the URL is taken as given, and a failure is only logged
            // and yields null.
            stream = openStream2(new URL(url));
        } catch (IOException e) {
            AppUtils.logDebugError(new Exception("Failing query='" + url + "'", e));
        }

        return stream;
    }

    public static long findSystemProxy() {
        synchronized(lock) {
            try {
                // Waits in one-second slices, releasing the lock meanwhile, until fewer than two
                // slots are in use.
                while(!hasFreeCommSlot()) {
                    lock.wait(WAIT_TIMEOUT_MS);
                }
            } catch (InterruptedException e) {
                AppUtils.logDebugError(e);
            }

            // The check is repeated because an interrupt leaves the wait loop early; if all slots
            // are still taken the caller gets -1.
            if (hasFreeCommSlot()) {
                ++commMutexId;
                mutexStartTimes.put(commMutexId, System.currentTimeMillis());
                // Stack trace element 1 is the caller, so the log names who took the slot.
                AppUtils.logDebugInfo("started mCommMutexId=" + commMutexId + " to " + (new Throwable()).getStackTrace()[1]);
                return commMutexId;
            } else {
                AppUtils.logDebugInfo("WARNING: COMM_ID_INVALID kiosztva Interrupt miatt a " + (new Throwable()).getStackTrace()[1] + "-nek");
                return -1L;
            }
        }
    }

    public static void releaseCommMutex(long id) {
        synchronized(lock) {
            Long startTime;
            if (id == -1L) {
                AppUtils.logDebugInfo("WARNING: COMM_ID_INVALID feloldas a " + (new Throwable()).getStackTrace()[1] + "-bol");
            }

            // Removing by id frees the slot; an unknown id, including -1, frees nothing but still
            // wakes the waiters.
            if ((startTime = (Long)mutexStartTimes.remove(id)) != null) {
                AppUtils.logDebugInfo("Finished xCommMutexId=" + id + " in " + (System.currentTimeMillis() - (long)startTime) + "ms by " + (new Throwable()).getStackTrace()[1]);
            }

            try {
                // The short wait releases the lock for up to 5 ms before notifyAll wakes threads
                // blocked in findSystemProxy.
                lock.wait(5L);
            } catch (InterruptedException e) {
                AppUtils.logDebugError(e);
            }

            lock.notifyAll();
        }
    }

    private static boolean hasFreeCommSlot() {
        return mutexStartTimes.size() < MAX_PARALLEL_COMM;
    }

    public static String refreshProxy() {
        ServerEndpoint currSettings = AppState.getServerInfo().getActiveEndpoint();
        // The flag that buildSignUrl clears decides between the resolved and unresolved URL of the
        // active endpoint.
        return AppSettings.isUserCheckEnabled() ? currSettings.getResolvedUrl2() : currSettings.getUnresolvedUrl2();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
