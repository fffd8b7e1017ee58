/*
 * Plain holder for a Document2 target, a path and the enabled and onlyOnline flags, which callers
 * read directly through package-visible fields.
 */
package app.ui2;

import base.Document2;

final class DownloadOptions {
   Document2 target;
   String path;
   boolean enabled;
   boolean onlyOnline;
   private OfflineDocumentsFrame owner;

   public DownloadOptions(OfflineDocumentsFrame owner, Document2 target, String path, boolean enabled, boolean onlyOnline) {
      this.target = target;
      this.path = path;
      this.enabled = enabled;
      this.onlyOnline = onlyOnline;
   }
}
