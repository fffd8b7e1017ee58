package app.main;

import java.io.IOException;
import java.io.InputStream;

/**
 * A document or form source that opens its stream only when it is read (on the loading thread).
 */
public abstract class LazyStream {

    private InputStream stream;

    protected abstract InputStream openStream() throws IOException;

    /** Opens the stream on the first call; later calls give the same stream. */
    public final InputStream getStream() throws IOException {
        if (stream == null) {
            stream = openStream();
        }
        return stream;
    }
}
