package app.offline;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the temporary (".tmp") cache files of one document with any of the given types, the
 * ones OfflineCache.stripExtensions renames to their final names.
 */
final class RenameFileFilter implements FileFilter {

    private final int docId;
    private final FileType[] types;

    RenameFileFilter(int docId, FileType[] types) {
        this.docId = docId;
        this.types = types;
    }

    public boolean accept(File file) {
        if (!file.isFile() || !file.getName().endsWith(".tmp")) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i].matches(file.getName(), docId, true)) {
                return true;
            }
        }
        return false;
    }
}
