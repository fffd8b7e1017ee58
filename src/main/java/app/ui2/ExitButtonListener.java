/*
 * Calls the login frame controller's shutdown when the exit button is clicked, the same call
 * WindowCloseListener makes on window closing.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitButtonListener
    implements ActionListener {

    private LoginFrame frame;

    ExitButtonListener(LoginFrame frame) {
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        frame.controller.shutdown();
    }
}
