/*
 * Lets Enter on the remember-me checkbox submit the form, clicking the login button when the key
 * is released.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class RememberKeyListener
    extends KeyAdapter {

    private LoginFrame frame;

    RememberKeyListener(LoginFrame frame) {
        this.frame = frame;
    }

    public final void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            frame.loginButton.doClick();
        }
    }
}
