/*
 * On Enter in the username field, clicks login at once if both fields still hold the values
 * fillFields last wrote. Otherwise it moves focus to the password field. Every key release
 * refreshes the login mode.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class UsernameKeyListener
    extends KeyAdapter {

    private LoginFrame frame;

    UsernameKeyListener(LoginFrame frame) {
        this.frame = frame;
    }

    public final void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            // Relies on fillFields having run, through showFreeLogin or showCredentials, so that
            // both saved values are set.
            if (frame.savedUsername.equals(frame.usernameField.getText()) &&
                frame.savedPassword
                .equals(new String(frame.passwordField.getPassword()))) {
                frame.loginButton.doClick();
            }

            else {
                frame.passwordField.grabFocus();
            }
        }
        
        frame.updateLoginMode();
    }
}
