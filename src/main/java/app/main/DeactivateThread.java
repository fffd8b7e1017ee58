/*
 * Thread that marks the app held by the listener's LoginWorker as inactive by calling
 * setActivity(false).
 */
package app.main;

final class DeactivateThread extends Thread {

    private DeactivateListener listener;

    DeactivateThread(DeactivateListener lde, String name) {
        super(name);
        listener = lde;
    }

    @Override
    public final void run() {
        listener.loginWorker.app.setActivity(false);
    }
}
