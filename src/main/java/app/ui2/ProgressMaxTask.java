/*
 * Sets the login progress bar's maximum, queued by LoginFrame.setProgressMaximum, so later
 * increments count toward it.
 */
package app.ui2;

final class ProgressMaxTask
    implements Runnable {
    private int maximum;
    private LoginFrame frame;

    ProgressMaxTask(LoginFrame frame, int maximum) {
        this.frame = frame;
        this.maximum = maximum;
    }

    public final void run() {
        frame.progressBar.setMaximum(maximum);
    }
}
