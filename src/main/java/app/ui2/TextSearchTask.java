/*
 * When run, starts a search in the frame for the text captured at construction.
 */
package app.ui2;

final class TextSearchTask implements Runnable {
    private String text;
    private SearchFrame4 frame;

    TextSearchTask(SearchFrame4 frame, String text) {
        this.frame = frame;
        this.text = text;
    }

    @Override
    public final void run() {
        this.frame.startSearch(this.text);
    }
}
