package search;

import java.io.IOException;

/**
 * The feeder runs on its own thread because pipe writes block until the reader drains them.
 */
final class FeedThread extends Thread {
    private PipeSource owner;

    FeedThread(PipeSource pipeSource) {
        owner = pipeSource;
    }

    @Override
    public final void run() {
        try {
            boolean complete = false;
            try {
                if (owner.input == null) {
                    owner.writeTerms();
                } else {
                    owner.readSource(owner.input);
                }
                complete = true;
            } catch (Exception ignored) {
                return;
            } finally {
                // Closing the writer after a complete pass lets the reader see the end of the stream;
                // after a failure it stays open, so the reader sees a broken pipe rather than a clean end.
                if (complete) {
                    owner.pipeWriter.close();
                }
            }
        } catch (IOException ignored) {
        }
    }
}
