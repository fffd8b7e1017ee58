package app.update;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lock files the Lucene index leaves behind (in the index or the temp folder) when a rebuild
 * stopped half way.
 */
public final class IndexFileFilter implements FilenameFilter {
    public final boolean accept(File dir, String name) {
        return name.endsWith(".lock");
    }
}
