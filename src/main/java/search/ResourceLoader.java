/*
 * Opens content from local files when AppSettings.debugMode is set, or otherwise from the server
 * through ServerGateway.query, always wrapped in a DocumentDatabase. It also keeps static status,
 * error code and error message values: verifySignature fills the message and resets status, while
 * ServerGateway.buildSignUrl sets status on failures. completeLoading and cancelLoading reset the
 * LAN server around content updates.
 */
package search;

import app.log.AppSettings;
import app.offline.DocumentDatabase;
import enter.AppStart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {
    private static String getErrorMessage() {
        return errorMessage;
    }

    private static void setErrorMessage(String message) {
        errorMessage = message;
    }

    public static byte getStatus() {
        return status;
    }

    public static void setStatus(byte statusCode) {
        status = statusCode;
    }

    public static byte getErrorCode() {
        return errorCode;
    }

    public static void setErrorCode(byte code) {
        errorCode = code;
    }

    /**
     * status drops back to 0 after a successful signature check or ServerGateway.getSettings, and
     * becomes 19 in buildSignUrl.
     */
    private static String errorMessage = "";
    private static byte status = 0;
    private static byte errorCode = 0;
    private static String RESULT_KEY = "Result";
    private static String FULL_NAME_KEY = "FullName";
    private static String UPDATE_FILES_KEY = "UpdateFiles";
    private static String LOG_KEY = "Log";
    private static String VERSION_KEY = "Version";
    private static String MAX_CONNECTIONS_KEY = "MaxConnections";

    private static String SERVER_NAME_KEY = "ServerName";
    private static String ACCESS_DENIED_KEY = "AccessDenied";

    private static String OVER_MAX_CONNECTION_KEY = "OverMaxConnection";

    private static InputStream toStream(Object result) {
        return ((DocumentDatabase)result).getInput();
    }

    /**
     * In debug mode the file name is the first four characters of resourceId (fewer if shorter)
     * plus the extension, e.g. id ABCDEFG, extension xml, directory /d/ gives /d/ABCD.xml; the
     * server query sends the whole id instead.
     */
    public static DocumentDatabase openResource(String resourceId, String extension, String directory) throws ServerException, IOException {
        return AppSettings.debugMode ? new DocumentDatabase(new FileInputStream(directory + resourceId.substring(0, Math.min(4, resourceId.length())) + "." + extension), false) : ServerGateway.query(resourceId);
    }

    public static DocumentDatabase openResourceWithFallback(String resourceId, String extension, String primaryDir, String fallbackDir) throws ServerException, IOException {
        // A non-null fallbackDir is used only when the file exists there; otherwise, or when it is
        // null, the same name is read from primaryDir.
        return AppSettings.debugMode ? new DocumentDatabase(new FileInputStream(fallbackDir != null ? (new File(fallbackDir + resourceId.substring(0, Math.min(4, resourceId.length())) + "." + extension)).exists() ? new File(fallbackDir + resourceId.substring(0, Math.min(4, resourceId.length())) + "." + extension) : new File(primaryDir + resourceId.substring(0, Math.min(4, resourceId.length())) + "." + extension) : new File(primaryDir + resourceId.substring(0, Math.min(4, resourceId.length())) + "." + extension)), false) : ServerGateway.query(resourceId);
    }

    private static DocumentDatabase openResourceByName(String resourceName, String ext, String primaryDir, String fallbackDir) throws ServerException, IOException {
        // Unlike the id-based variants, the whole name is used, and the server query sends name
        // plus extension.
        return AppSettings.debugMode ? new DocumentDatabase(new FileInputStream(fallbackDir != null ? (new File(fallbackDir + resourceName + "." + ext)).exists() ? new File(fallbackDir + resourceName + "." + ext) : new File(primaryDir + resourceName + "." + ext) : new File(primaryDir + resourceName + "." + ext)), false) : ServerGateway.query(resourceName + "." + ext);
    }

    public static DocumentDatabase openResourceByQueryKey(String queryKey, String extension, String primaryDir, String fallbackDir) throws ServerException, IOException {
        // The file name is the text between the first '=' and the first ',', e.g. key id=1234,x
        // gives 1234; a key with no comma, or with a comma before the '=', makes substring throw.
        return AppSettings.debugMode ? new DocumentDatabase(new FileInputStream(fallbackDir != null ? (new File(fallbackDir + queryKey.substring(queryKey.indexOf("=") + 1, queryKey.indexOf(",")) + "." + extension)).exists() ? new File(fallbackDir + queryKey.substring(queryKey.indexOf("=") + 1, queryKey.indexOf(",")) + "." + extension) : new File(primaryDir + queryKey.substring(queryKey.indexOf("=") + 1, queryKey.indexOf(",")) + "." + extension) : new File(primaryDir + queryKey.substring(queryKey.indexOf("=") + 1, queryKey.indexOf(",")) + "." + extension)), false) : ServerGateway.query(queryKey);
    }

    /**
     * Stops the LAN server's use of the content set before an update (the caller rejects new
     * requests): what it built from the old files is dropped.
     */
    public static void completeLoading() {
        Server.initialize();
    }

    /**
     * Starts it again after the update: the content set is read anew from the updated files.
     */
    public static void cancelLoading() {
        AppStart.getMode().getDatabase().loadAll();
        Server.initialize();
    }

    public static boolean verifySignature() {
        boolean retValue = true;

        try {
            // query uses retry, so a failed connection reaches the ServerException handler below
            // as code 19, with status already 19 and user checks turned off.
            DocumentDatabase db = ServerGateway.query("SIGN");
            try {
                // One byte is read; the finally block closes the stream even when the read fails.
                db.getInput().read();
            } finally {
                db.getInput().close();
            }
            status = 0;
        } catch (ServerException e) {
            // The message is taken from ServerException's message table at the exception's code.
            errorMessage = ServerException.getMessages()[e.getCode()];
            retValue = false;
        } catch (Exception e) {
            errorMessage = e.getMessage();
            retValue = false;
        }

        return retValue;
    }

    private static boolean isLocalOverride() {
    return false;
    }
}
