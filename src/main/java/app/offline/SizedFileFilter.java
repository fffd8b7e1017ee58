package app.offline;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the finished cache files of one document with any of the given types (no type: all of them);
 * OfflineCache.deleteFiles deletes them and releases their length, before stripExtensions renames the new temporary files.
 */
final class SizedFileFilter implements FileFilter {

    private final int docId;
    private final FileType[] types;

    SizedFileFilter(int docId, FileType[] types) {
        this.docId = docId;
        this.types = types.length == 0 ? FileType.values() : types;
    }

    public boolean accept(File file) {
        if (!file.isFile()) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i].matches(file.getName(), docId, false)) {
                return true;
            }
        }
        return false;
    }
}
