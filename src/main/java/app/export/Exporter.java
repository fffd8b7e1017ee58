package app.export;

import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * An export that writes the selected document rows into a file.
 */
public interface Exporter {

    void export() throws FileNotFoundException, DocumentException;

    void setOutputFile(File file);

    void writeFile();
}
