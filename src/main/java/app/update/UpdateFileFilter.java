package app.update;

import java.io.File;
import java.io.FilenameFilter;

/** The products' registration files (productId.leg) among the downloaded update files. */
final class UpdateFileFilter implements FilenameFilter {
    public final boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".leg");
    }
}
