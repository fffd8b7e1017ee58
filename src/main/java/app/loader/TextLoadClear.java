package app.loader;

/**
 * On the event thread: the text loader's pass is over; its counters start again from zero.
 */
final class TextLoadClear implements Runnable {

    private final ViewSync owner;

    TextLoadClear(ViewSync owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.maximum = 0;
        owner.steps = 0;
    }
}
