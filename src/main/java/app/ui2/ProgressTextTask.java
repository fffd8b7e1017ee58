/*
 * Sets the progress bar's caption. A null text also turns string painting off, so the bar shows no
 * caption at all.
 */
package app.ui2;

final class ProgressTextTask
    implements Runnable {
    private String text;
    private LoginFrame frame;

    ProgressTextTask(LoginFrame frame, String text) {
        this.frame = frame;
        this.text = text;
    }

    public final void run() {
        frame.progressBar.setString(text);
        frame.progressBar.setStringPainted(text != null);
    }
}
