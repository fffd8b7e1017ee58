/*
 * Uploads local files and strings over FTP into a fixed remote folder and shows progress on a
 * Swing bar. A private constructor stores the host, bar and mode and then calls connect, which
 * logs in, registers an FtpProgressListener and moves into put/test, put/mainupdate or
 * put/oldtables. The connected flag records whether every one of those steps worked. Transfers go
 * through upload, which resets the bar, rewinds byte-array streams and reconnects on I/O failure;
 * a file whose name lacks ".tbl" is followed by a companion checksum file.
 */
package search;

import app.log.AppUtils;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPMessageCollector;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JProgressBar;

public final class FtpUploader {

    private FTPMessageCollector messageCollector;
    private FTPClient client;
    private FtpProgressListener progressMonitor;
    private JProgressBar progressBar;
    private String label;
    private String host;
    /**
     * Written only by connect: true after the last chdir succeeds, false if any step throws.
     */
    private boolean connected = false;
    private boolean testMode;
    /**
     * Set only by the two-argument constructor; in connect it takes precedence over testMode.
     */
    private boolean oldTablesMode = false;
    private static int instanceCount = 0;

    public FtpUploader() {
        super();
    }

    private FtpUploader(final JProgressBar progressBar, final String host, final boolean testMode) {
        super();
        instanceCount++;
        this.testMode = testMode;
        this.host = host;
        this.progressBar = progressBar;
        connect();
    }

    /**
     * Always runs in non-test mode and connects into the oldtables folder.
     */
    private FtpUploader(final JProgressBar progressBar, final String host) {

        super();
        instanceCount++;

        this.testMode = false;
        this.host = host;
        this.progressBar = progressBar;
        oldTablesMode = true;
        connect();

    }

    /**
     * Deletes every name that dir() lists in the current remote folder; a failure on one file is
     * ignored so the loop goes on, and a null listing deletes nothing.
     */
    private void deleteRemoteFiles() {
        String[] list = listRemoteFiles();
        for (int i = 0; (list != null) && (i < list.length); i++) {
            try {
                client.delete(list[i]);
            } catch (final FTPException e) {
            } catch (final IOException e2) {
            }
        }
    }

    /**
     * Returns null when the listing throws, which callers must treat as an empty folder.
     */
    private String[] listRemoteFiles() {
        String[] arr = null;

        try {
            arr = client.dir();
        } catch (final Exception e) {
        }
        return arr;
    }

    private void connect() {

        try {
            // Quits any earlier session before a new client replaces it; errors from quit are
            // ignored so a dead session cannot stop the reconnect.
            if (client != null) {
                try {
                    client.quit();
                } catch (final Exception e0) {
                }
            }
            client = new FTPClient(host);
            // 86,400,000 ms is 24 hours; the same timeout is set again after login.
            client.setTimeout(86400000);
            messageCollector = new FTPMessageCollector();

            // The login account is chosen by an exact, case-sensitive comparison of the host name.
            if (host.equals("primary.example")) {
                client.login("USER_PLACEHOLDER_1", "PASSWORD_PLACEHOLDER_1");
            } else {
                client.login("USER_PLACEHOLDER_2", "PASSWORD_PLACEHOLDER_2");
            }
            client.setTimeout(86400000);
            progressMonitor = new FtpProgressListener(this, progressBar);
            // The listener is called after every 2048 bytes sent.
            client.setProgressMonitor(progressMonitor, 2048L);
            client.setMessageListener(messageCollector);
            client.setConnectMode(FTPConnectMode.PASV);
            client.setType(FTPTransferType.BINARY);
            // Directory changes are relative: first into put, then into one subfolder of it.
            client.chdir("put");

            if (!oldTablesMode) {

                if (testMode) {
                    client.chdir("test");
                } else {
                    client.chdir("mainupdate");
                }
            } else {
                client.chdir("oldtables");
            }
            connected = true;
        } catch (final Exception e) {
            connected = false;
        }
    }

    private void disconnect() {

        // If quit throws, the assignments after it are skipped and the fields keep their values.
        try {
            if (client != null) {
                client.quit();
            }
            client = null;
            progressMonitor = null;
            progressBar = null;
            host = null;
        } catch (final FTPException e) {
        } catch (final IOException e2) {
        }
    }

    private boolean upload(final InputStream inputStream, final int size, final String fileName,
            final boolean append) {

        // Runs before every attempt, so a retry starts the bar again from zero.
        progressMonitor.startTransfer(size);

        try {
            // reset rewinds to the start (the default mark), so a retry resends from the first
            // byte; ByteArrayInputStream.close has no effect, so the stream stays readable after
            // the finally of a failed attempt.
            if (inputStream instanceof ByteArrayInputStream) {
                inputStream.reset();
            }
            // With no client nothing is sent, yet the method still returns true.
            if (client != null) {
                client.put(inputStream, fileName, append);
            }
        } catch (final FTPException e) {
            // A protocol error ends the upload with false and no reconnect.
            return false;
        } catch (final IOException e2) {
            // reconnect and retry the transfer
            connect();
            // Each IOException leads to another connect and attempt; only a failed connect,
            // success or another exception type ends the chain.
            if (!connected || !upload(inputStream, size, fileName, append)) {
                return false;
            }
        } catch (final Exception e3) {
            return false;
        } finally {
            // The stream is closed whatever the result.
            try {
                inputStream.close();
            } catch (final Exception e) {
            }
        }
        return true;
    }

    private void uploadBytes(final byte[] data, final String fileName, final boolean append) {
        // Sends the bytes once with no retry; both failure types are swallowed, so the caller gets
        // no result.
        progressMonitor.startTransfer(data.length);
        try {
            if (client != null) {
                client.put(data, fileName, append);
            }
        } catch (final FTPException e) {
        } catch (final IOException e2) {
        }
    }

    private boolean isConnected() {
        return connected;
    }

    private void uploadString(final String text, final String fileName) {
        // getBytes uses the platform default charset; for a byte-array stream available() is the
        // full length, so the bar's maximum equals the byte count.
        ByteArrayInputStream stream = new ByteArrayInputStream(text.getBytes());
        upload(stream, stream.available(), fileName, false);
    }

    private void uploadFile(final File file, final String fileCrc) {

        final String name = file.getName();
        try {
            // put closes its stream, so the file goes as bytes that a retry resends whole.
            upload(new ByteArrayInputStream(Files.readAllBytes(file.toPath())), (int) file.length(), name, false);
            // Example: data.bin is followed by a text file data.binxCrc holding fileCrc, while
            // names containing ".tbl" get no companion.
            if (name.indexOf(".tbl") < 0) {
                uploadString(fileCrc, name + "xCrc");
            }
        } catch (final Exception e) {
            AppUtils.showError((Component) null, file + ": " + e.toString());
        }
    }

    private void uploadFileAs(final File file, final String fileCrc, final String remoteFileName) {

        try {
            // Same as uploadFile but stores the content and its xCrc companion under
            // remoteFileName instead of the local name.
            upload(new ByteArrayInputStream(Files.readAllBytes(file.toPath())), (int) file.length(), remoteFileName, false);
            if (remoteFileName.indexOf(".tbl") < 0) {
                uploadString(fileCrc, remoteFileName + "xCrc");
            }
        } catch (final Exception e) {
            AppUtils.showError((Component) null, file + ": " + e.toString());
        }
    }

    @Override
    protected final void finalize() {
        instanceCount--;
    }

    private static void noop() {
    }
}
