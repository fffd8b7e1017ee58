package app.offline;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a server reply and keeps a copy of the bytes read. When the reply has been read to its
 * end and is closed, the copy is queued for saving in the offline cache under the file name:
 * a form rule file (category = the rule's hash, tag = its version) or else a file of document id.
 */
public final class OfflineStream extends FilterInputStream {

    private final int id;
    private final String category;
    private final String tag;
    private final String fileName;
    private final ByteArrayOutputStream copy = new ByteArrayOutputStream();
    private boolean complete = false;
    private boolean closed = false;

    public OfflineStream(int id, String category, String tag, InputStream in, String fileName) {
        super(in);
        this.id = id;
        this.category = category;
        this.tag = tag;
        this.fileName = fileName;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b < 0) {
            complete = true;
        } else {
            copy.write(b);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n < 0) {
            complete = true;
        } else {
            copy.write(b, off, n);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        // skipped bytes must reach the copy too
        long done = 0;
        while (done < n && read() >= 0) {
            done++;
        }
        return done;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void close() throws IOException {
        try {
            // a reader (or the inflater over this stream) stops at its last record without reading
            // the end of the reply: the rest is read here, so the whole reply reaches the cache
            byte[] rest = new byte[8192];
            while (!closed && !complete && read(rest, 0, rest.length) >= 0) {
            }
        } finally {
            super.close();
        }
        if (closed || !complete) {
            return;
        }
        closed = true;
        if (category != null) {
            DocumentDatabase.enqueueFileWrite(category, tag, fileName, copy.toByteArray());
        } else {
            DocumentDatabase.enqueueDocumentSave(id, fileName, copy.toByteArray());
        }
    }
}
