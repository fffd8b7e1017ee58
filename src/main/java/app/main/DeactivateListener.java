/*
 * Action listener, given to the inactivity timer by LoginWorker, that starts a new thread on each
 * action to deactivate that worker's app.
 */
package app.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeactivateListener implements ActionListener {

    final LoginWorker loginWorker;

    DeactivateListener(LoginWorker lw) {
        loginWorker = lw;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        new DeactivateThread(this, "Deactivate client").start();
    }
}
