/*
 * When run, requests keyboard focus for the frame's search bar.
 */
package app.ui2;

final class FocusTask implements Runnable {
    private SearchFrame4 frame;

    FocusTask(SearchFrame4 frame) {
        this.frame = frame;
    }

    @Override
    public final void run() {
        this.frame.searchBar.requestFocus();
    }
}
