/*
 * Supplies a lazily opened stream that inflates a zlib-compressed file, so readers of the
 * LazyStream base get decompressed bytes; the constructor only stores the path, and the file is
 * opened in openStream.
 */
package app.ui2;

import app.main.LazyStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

final class CompressedFileSource extends LazyStream {

    private MainFrame mainFrame;
    private String filePath;

    CompressedFileSource(MainFrame parent, String path) {
        filePath = path;
    }

    @Override
    protected final InputStream openStream() throws FileNotFoundException {
        // The 512 KiB buffer wraps the inflater, so reads draw decompressed data in large chunks;
        // a missing file surfaces as FileNotFoundException.
        BufferedInputStream stream = 
            new BufferedInputStream(
                new InflaterInputStream(
                   new FileInputStream(filePath)), 512 * 1024);
        return stream;
    }
}
