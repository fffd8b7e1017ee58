/*
 * A Swing progress bar that ProgressInputStream drives while a stream is read. wrapStream and
 * wrapStreamWithSize set the expected total, and updateProgress raises the maximum whenever a
 * value reaches it.
 */
package search;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JProgressBar;

public final class TransferProgressBar extends JProgressBar {
    int bytesRead = 0;
    int totalBytes = 0;
    static int openStreamCount = 0;

    public TransferProgressBar() {
        super();
        setBounds(0, 0, 100, 15);
    }

    private InputStream wrapStream(final InputStream inputStream) {
        ProgressInputStream wrapped = new ProgressInputStream(this, inputStream);
        try {
            // The ProgressInputStream is built first, so its updateProgress(0) runs against the
            // old maximum.
            totalBytes = inputStream.available();
        } catch (IOException e) {
            totalBytes = 0;
        }

        setMinimum(0);
        if (totalBytes == 0) {
            // An unknown size (0 or IOException) falls back to 50000.
            totalBytes = 50000;
        }
        setMaximum(totalBytes);

        return wrapped;
    }

    private InputStream wrapStreamWithSize(final InputStream inputStream, final int size) {

        ProgressInputStream wrapped = new ProgressInputStream(this, inputStream);
        totalBytes = size;

        setMinimum(0);
        if (totalBytes == 0) {
            totalBytes = 50000;
        }
        setMaximum(totalBytes);

        return wrapped;
    }

    void updateProgress(final int value) {
        // Grows the maximum by half once a value reaches it: at 50000 it becomes 75000.
        if (value >= getMaximum()) {
            setMaximum((int) (getMaximum() * 1.5));
        }
        setValue(value);
    }
}
