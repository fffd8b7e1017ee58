/*
 * Event-thread callback for DelayedHidePopup that activates the item in its owning list.
 */
package jComponents;

final class RefreshRunnable implements Runnable {
    private DelayedHidePopup owner;

    RefreshRunnable(DelayedHidePopup popup) {
        owner = popup;
    }

    @Override
    public final void run() {
        owner.owner.activateItem();
    }
}
