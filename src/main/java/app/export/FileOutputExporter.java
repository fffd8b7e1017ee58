package app.export;

import com.itextpdf.text.DocumentException;

import app.loader.DocumentLoadThread;
import app.resources.AppState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Export to a file.
 */
public class FileOutputExporter
        extends PdfExporter
        implements Exporter {

    private File outputFile;

    /**
     * Construct export thread.
     *
     * @param loader   owner
     * @param items    document rows
     * @param filename base name
     */
    public FileOutputExporter(final DocumentLoadThread loader, final List items, final String filename)
    {
        super(loader, items, filename);
        checkExportDisabled(FileOutputExporter.class, AppState.isLocked2());
        // Configured to write one column, with titles marked for the outline.
        settings.setHistoryLimit(1);
        settings.setFullScreen(true);
        settings.setAutoSave(true);
    }

    @Override
    protected final OutputStream openOutputStream() throws FileNotFoundException {
        // Opens the target file. setOutputFile must be called first, or FileOutputStream throws
        // NullPointerException.
        return new FileOutputStream(outputFile);
    }

    @Override
    public final void export() throws FileNotFoundException, DocumentException {
        super.export();
    }

    @Override
    public final void setOutputFile(final File file) {
        outputFile = file;
    }

    /**
     * Nothing to do here; this class writes only through the stream that openOutputStream opens.
     */
    @Override
    public final void writeFile() {
    }
}
