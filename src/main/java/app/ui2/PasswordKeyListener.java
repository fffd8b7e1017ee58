/*
 * Handles keys in the password field. Enter clicks the login button, and every key release
 * refreshes the button's free or login mode.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordKeyListener
    extends KeyAdapter {

    /**
     * Set only by an Enter press seen here, so an Enter release whose press reached another
     * component triggers nothing.
     */
    private boolean enterPressed = false;
    private LoginFrame frame;

    PasswordKeyListener(LoginFrame frame) {
        this.frame = frame;
    }

    public final void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            enterPressed = true;
        }
    }

    public final void keyReleased(KeyEvent event) {
        if (enterPressed &&
            (event.getKeyCode() == KeyEvent.VK_ENTER)) {
            enterPressed = false;
            
            frame.loginButton.doClick();
        }

        frame.updateLoginMode();
    }
}
