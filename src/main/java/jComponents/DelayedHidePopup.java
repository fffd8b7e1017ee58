/*
 * Delays activation of the owning list's item: on timeout it queues a RefreshRunnable on the event
 * thread, which calls activateItem, while hideNow cancels a pending callback.
 */
package jComponents;

import app.log.TimeoutThread;

final class DelayedHidePopup extends TimeoutThread {
    SearchResultList owner;

    public DelayedHidePopup(SearchResultList owner) {
        super(200);
        this.owner = owner;
    }

    // Runs a pending timeout right away, then arms the timer again.
    public final void fireNow() {
        if (isWaiting()) {
            super.cancelCallback();
            onTimeout();
        }
        super.arm();
    }

    public final void hideNow() {
        super.cancelCallback();
    }

    @Override
    public final void onTimeout() {
        ProgressNotifier.runOnEventThreadAsync(new RefreshRunnable(this));
    }
}
