/*
 * Calls the controller's shutdown when the login window is closing, as the exit button does.
 */
package app.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener
    extends WindowAdapter {

    private LoginFrame frame;

    WindowCloseListener(LoginFrame frame) {
        this.frame = frame;
    }

    public final void windowClosing(WindowEvent event) {
        frame.controller.shutdown();
    }
}
