package enter;

import java.io.File;
import java.io.FileFilter;

/** The jar files of the program folder. */
final class JarFileFilter implements FileFilter {
  public final boolean accept(File file)
  {
    return file.isFile() && file.getName().toLowerCase().endsWith(".jar");
  }
}
