package app.main;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Source of a document stored compressed in the content set (forms and templates): its bytes are
 * inflated as they are read.
 */
final class InflatedStreamLoader extends LazyStream {

    private final DocumentWorkspace workspace;
    private final int documentId;

    InflatedStreamLoader(DocumentWorkspace workspace, int documentId) {
        this.workspace = workspace;
        this.documentId = documentId;
    }

    @Override
    protected final InputStream openStream() throws IOException {
        byte[] bytes = workspace.getDatabase().getBytes2(documentId);
        if (bytes == null) {
            throw new IOException("A dokumentum nem található: " + documentId);
        }
        return new InflaterInputStream(new ByteArrayInputStream(bytes));
    }
}
