/*
 * Recalculates the list controller's rows; TimerStopAction runs it on a new thread.
 */
package app.ui2;

final class ThreadTask implements Runnable {
    private TimerStopAction action;

    ThreadTask(TimerStopAction action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.frame.listController.recalculateRows();
    }
}
