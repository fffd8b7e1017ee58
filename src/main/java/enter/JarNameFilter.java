package enter;

import java.io.File;
import java.io.FileFilter;

/**
 * The numbered versions of one jar ("name-N.jar"), where the name is given as a regular
 * expression.
 */
final class JarNameFilter implements FileFilter {
  private final String namePattern;

  JarNameFilter(String namePattern)
  {
    this.namePattern = namePattern;
  }

  public final boolean accept(File file)
  {
    return file.isFile() && file.getName().matches(namePattern + "-[0-9]+\\.jar");
  }
}
