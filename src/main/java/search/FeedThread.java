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
            try {
                if (owner.input == null) {
                    owner.writeTerms();
                } else {
                    owner.readSource(owner.input);
                }
            } catch (Exception ignored) {
                return;
            } finally {
                // Closing the writer in all cases lets the reader see the end of the stream.
                owner.pipeWriter.close();
            }
        } catch (IOException ignored) {
        }
    }
}
