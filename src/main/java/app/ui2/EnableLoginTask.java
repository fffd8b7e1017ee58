/*
 * Sets only the login button's enabled state. LoginFrame.setLoginEnabled queues it on the event
 * thread.
 */
package app.ui2;

final class EnableLoginTask
    implements Runnable {
    private boolean enabled;
    private LoginFrame frame;

    EnableLoginTask(LoginFrame frame, boolean enabled) {
        this.frame = frame;
        this.enabled = enabled;
    }

    public final void run() {
        frame.loginButton.setEnabled(enabled);
    }
}
