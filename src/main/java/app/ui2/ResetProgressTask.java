/*
 * Zeros the progress bar, then clears its caption by queueing a further ProgressTextTask through
 * setProgressText.
 */
package app.ui2;

final class ResetProgressTask
    implements Runnable {
    private LoginFrame frame;

    ResetProgressTask(LoginFrame frame) {
        this.frame = frame;
    }

    public final void run() {
        frame.progressBar.setValue(0);
        frame.setProgressText(null);
    }
}
