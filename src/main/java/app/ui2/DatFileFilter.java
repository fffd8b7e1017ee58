/*
 * Filename filter that accepts a name ending in any suffix from
 * OfflineSettingsFrame.dataExtensions. getFolderSize uses it, so only those data files are
 * counted.
 */
package app.ui2;

import java.io.File;
import java.io.FilenameFilter;

final class DatFileFilter implements FilenameFilter {
   public final boolean accept(File dir, String name) {
      String[] extensions;
      int count = (extensions = OfflineSettingsFrame.dataExtensions).length;

      for(int index = 0; index < count; ++index) {
         // The test is case-sensitive: "a.dat" passes but "A.DAT" does not.
         if(name.endsWith(extensions[index])) {
            return true;
         }
      }

      return false;
   }
}
