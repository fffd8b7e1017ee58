/*
 * Shows or hides the login form panel; LoginFrame.setPanelVisible queues it. The progress bar lies
 * outside the panel and is unaffected.
 */
package app.ui2;

final class PanelVisibilityTask
    implements Runnable {
    private boolean visible;
    private LoginFrame frame;

    PanelVisibilityTask(LoginFrame frame, boolean visible) {
        this.frame = frame;
        this.visible = visible;
    }

    public final void run() {
        frame.formPanel.setVisible(visible);
    }
}
