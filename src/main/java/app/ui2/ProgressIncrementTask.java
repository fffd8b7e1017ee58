/*
 * Advances the login progress bar by one step. JProgressBar's model keeps the value within its
 * maximum.
 */
package app.ui2;

final class ProgressIncrementTask
    implements Runnable {
    private LoginFrame frame;

    ProgressIncrementTask(LoginFrame frame) {
        this.frame = frame;
    }

    public final void run() {
        frame.progressBar.setValue(
            frame.progressBar.getValue() + 1);
    }
}
