package enter;

import app.log.AppUtils;
import app.resources.AppState;
import search.TimedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Fetches the update manifest from a URL, parses it into file sizes, and later turns it into the
 * set of files that need updating. The constructor opens the stream through a StreamOpenerThread
 * and waits on lock for at most UpdateManager.timeout. It then reads the whole reply and validates
 * it row by row, recording an error code in UpdateManager before each IOException. getTotalSize
 * reports 0 until getPendingFiles has run.
 */
final class UpdateManifest {
   InputStream stream;
   Object lock;
   private HashMap fileSizes;
   private long totalSize;
   private Set updates;

   public UpdateManifest(String url) throws IOException, InterruptedException {
      this.stream = null;
      this.lock = new Object();
      this.fileSizes = new HashMap();
      this.totalSize = 0L;
      this.updates = null;

      TimedInputStream trimmedText = null;

      try {
         StreamOpenerThread streamOpener = new StreamOpenerThread(url, this);
         // The opener is started while lock is held, and setStream needs that lock, so its notify
         // cannot happen before this thread waits.
         synchronized(this.lock) {
            streamOpener.start();
            if (this.stream == null) {
               this.lock.wait(UpdateManager.timeout);
            }

            // A failed opener also stores null and notifies, so an unreachable URL is reported as
            // code 100 without waiting for the full timeout.
            if (this.stream == null) {
               streamOpener.interrupt();
               UpdateManager.setError((short)100);
               throw new IOException("Could not get inputstream in timeout!");
            }
         }

         trimmedText = new TimedInputStream(this.stream);
         byte[] buffer = new byte[500];
         StringBuffer smsUrl = new StringBuffer();


         int bytesRead;
         while(-1 != (bytesRead = trimmedText.readWithTimeout(buffer, UpdateManager.timeout))) {
            smsUrl.append(new String(buffer, 0, bytesRead, "UTF-8"));
         }

         // CRLF is normalized so that splitting on newline leaves no trailing carriage return in
         // any row.
         String updateContent = smsUrl.toString().replaceAll("(\r\n)", "\n");

         updateContent = AppState.xorString(updateContent);

          String[] rows = updateContent.split("\n");
         // The header must have at least 10 characters, start with "20" and contain a tab after
         // its first character; any other reply is reported as code 200.
         if (rows.length == 0 || rows[0].length() < 10 || rows[0].charAt(0) != '2' || rows[0].charAt(1) != '0' || rows[0].indexOf("\t") <= 0) {
             UpdateManager.setError((short)200);
            throw new IOException("Updateurl responds badly, update failed!");
         }

         // first row: current version and size of the main jar
         String[] cols = rows[0].split("\t");
          UpdateManager.currentVersion = cols[0];
         try {
            this.fileSizes.put("hvggui2z.jar", Long.parseLong(cols[1]));
         } catch (NumberFormatException ex) {
            UpdateManager.setError((short)200);
            throw new IOException("Updateurl responds badly, update failed!");
         }

          short i;
          for(i = 1; i < rows.length; ++i) {
            if ((cols = rows[i].split("\t")).length != 2 || cols[0].length() == 0 || cols[1].length() == 0 || !isInstallRelative(cols[0])) {
                // Each bad row gets its own code: a bad row 3 reports 253.
                UpdateManager.setError((short)(250 + i));
               throw new IOException("updaterow is bad [" + rows[i] + "], update failed!");
            }

            try {
               this.fileSizes.put(cols[0], Long.parseLong(cols[1]));
            } catch (NumberFormatException ex) {
               UpdateManager.setError((short)(250 + i));
               throw new IOException("updaterow is bad [" + rows[i] + "], update failed!");
            }
         }

      } finally {
         // A failure while closing is only logged so that it cannot replace an exception already
         // thrown.
         try {
            if (trimmedText != null) {
               trimmedText.close();
            }
         } catch (IOException ex) {
            AppUtils.logDebugError(ex);
         }

      }
   }

   private static boolean isInstallRelative(String name) {
      try {
         Path path = Paths.get(name).normalize();
         return path.getRoot() == null && !path.startsWith("..") && !path.toString().isEmpty();
      } catch (InvalidPathException ex) {
         return false;
      }
   }

   void setStream(InputStream stream) {
      synchronized(this.lock) {
         this.stream = stream;
         this.lock.notify();
      }
   }

   private Set getFileNames() {
      return this.fileSizes.keySet();
   }

   private long getExpectedSize(String filename) {
      return (Long)this.fileSizes.get(filename);
   }

   public final long getTotalSize() {
      return this.totalSize;
   }

   /**
    * The set is built once and cached; totalSize is summed only on that first call, so repeated
    * calls do not count files twice.
    */
   final Set getPendingFiles() throws IOException {
      if (this.updates != null) {
         return this.updates;
      } else {
         Set files = new HashSet();
         Iterator i = this.getFileNames().iterator();

          while(i.hasNext()) {
            String filename = (String)i.next();

              UpdateFile file;
            try {
                // Every file is built with the manifest's current version and its listed size; any
                // exception while building or checking it becomes code 900.
                file = new UpdateFile(filename, (Long)this.fileSizes.get(filename), UpdateManager.currentVersion);
                if (file.isUpdateNeeded()) {
                    files.add(file);
                     this.totalSize += file.getFileSize();
                }
            } catch (Exception ex) {
                UpdateManager.setError((short)900);
               throw new IOException("UpdateInfo creation failed!");
            }

         }

          this.updates = files;
          return this.updates;
      }
   }
}
