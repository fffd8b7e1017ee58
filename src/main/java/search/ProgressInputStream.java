/*
 * Wraps an input stream so that every byte read or skipped advances the shared bytesRead counter
 * of a TransferProgressBar and redraws it. Constructing one zeros the counter and raises
 * openStreamCount; finalize lowers it.
 */
package search;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ProgressInputStream extends FilterInputStream {
    private TransferProgressBar bar;

    ProgressInputStream(final TransferProgressBar progressBar, final InputStream inputStream) {
        super(inputStream);
        bar = progressBar;
        bar.bytesRead = 0;
        bar.updateProgress(0);
        TransferProgressBar.openStreamCount++;
    }

    @Override
	public final int read() throws IOException {
        int i;
        // End of stream (-1) leaves the counter unchanged.
        if ((i = in.read()) >= 0) {
            bar.updateProgress(++bar.bytesRead);
        }
        return i;
    }

    @Override
	public final int read(final byte[] b) throws IOException {
        int i;
        // Only positive counts are added; 0 or -1 leave the bar as it is.
        if ((i = in.read(b)) > 0) {
            bar.updateProgress(bar.bytesRead += i);
        }
        return i;
    }

    @Override
	public final int read(final byte[] b, final int off, final int len) throws IOException {
        int i;
        if ((i = in.read(b, off, len)) > 0) {
            bar.updateProgress(bar.bytesRead += i);
        }
        return i;
    }

    @Override
	public final long skip(final long n) throws IOException {
        long t;
        if ((t = in.skip(n)) > 0) {
            bar.updateProgress(bar.bytesRead += t);
        }
        return t;
    }

    @Override
	public final void close() throws IOException {
        // A second close returns early, without touching the bar or the closed stream.
        if (in == null) {
            return;
        }
        bar.updateProgress(0);
        in.close();
        in = null;
    }

    @Override
	public final synchronized void reset() throws IOException {
        in.reset();
        // Recomputes progress from what remains: with totalBytes 1000 and 1000 still available
        // after rewinding, bytesRead becomes 0.
        bar.bytesRead = bar.totalBytes - in.available();
        bar.updateProgress(bar.bytesRead);
    }

    @Override
	protected final void finalize() {
        TransferProgressBar.openStreamCount--;
    }

}
