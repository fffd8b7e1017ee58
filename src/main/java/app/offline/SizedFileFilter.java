package app.offline;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the cache files, finished or temporary, of one document with any of the given types;
 * OfflineCache.deleteFiles deletes them and releases their length.
 */
final class SizedFileFilter implements FileFilter {

    private final int docId;
    private final FileType[] types;

    SizedFileFilter(int docId, FileType[] types) {
        this.docId = docId;
        this.types = types;
    }

    public boolean accept(File file) {
        if (!file.isFile()) {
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
