/*
 * Sets the enabled state of the login, proxy and exit buttons together.
 * LoginFrame.setButtonsEnabled queues it with SwingUtilities.invokeLater.
 */
package app.ui2;

final class EnableButtonsTask
    implements Runnable {
    private boolean enabled;
    private LoginFrame frame;

    EnableButtonsTask(LoginFrame frame, boolean enabled) {
        this.frame = frame;
        this.enabled = enabled;
    }

    public final void run() {
        frame.loginButton.setEnabled(enabled);
        frame.proxyButton.setEnabled(enabled);
        frame.exitButton.setEnabled(enabled);
    }
}
