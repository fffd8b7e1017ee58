package app.ui2;

/**
 * Sets a search frame's title on the event thread, the way SearchFrame4.setWindowTitle does it on
 * that thread: the frame and its window bar button get the new title.
 */
final class SetTitleTask implements Runnable {

    private final SearchFrame4 frame;
    private final String title;

    SetTitleTask(SearchFrame4 frame, String title) {
        this.frame = frame;
        this.title = title;
    }

    @Override
    public final void run() {
        frame.setWindowTitle(title);
    }
}
