package app.offline;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the finished cache files of one document and one file type.
 */
final class FileTypeFilter implements FileFilter {

    private final int docId;
    private final FileType type;

    FileTypeFilter(int docId, FileType type) {
        this.docId = docId;
        this.type = type;
    }

    public boolean accept(File file) {
        return file.isFile() && type.matches(file.getName(), docId, false);
    }
}
