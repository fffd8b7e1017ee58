/*
 * Mirrors an FTP transfer onto a Swing progress bar. startTransfer sets the bar's maximum to the
 * transfer size and resets it to zero, and each bytesTransferred report sets the bar to the
 * running byte count, narrowed to int.
 */
package search;

import com.enterprisedt.net.ftp.FTPProgressMonitor;

import javax.swing.JProgressBar;

final class FtpProgressListener implements FTPProgressMonitor {

    private JProgressBar progressBar;
    private FtpUploader uploader;

    FtpProgressListener(final FtpUploader uploader, final JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public final void startTransfer(final int size) {
        progressBar.setMaximum(size);
        progressBar.setValue(0);
    }

    public final void bytesTransferred(final long count) {
        progressBar.setValue((int) count);
    }
}
