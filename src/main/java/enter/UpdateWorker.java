package enter;

import app.log.AppUtils;
import app.log.ProgressWorker;
import search.ReadTimeoutException;
import search.ServerGateway;
import search.TimedInputStream;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Progress worker that downloads every file the manifest reports as needing an update. For each
 * file it streams the content into a temporary file, fetches the checksum published beside it,
 * compares the two and moves the file into its versioned place. Exceptions are stored rather than
 * thrown, so callers read getError after the worker finishes. The active flag decides whether
 * progress is shown.
 */
class UpdateWorker extends ProgressWorker {

   private boolean active;
   private UpdateManifest updateInfo;
   private Exception error;

   public UpdateWorker(UpdateManifest info) {
      this.active = true;
      this.error = null;
      this.setTitle("Frissites");
      this.updateInfo = info;
   }

    protected void process(List chunks) {
      if (this.active) {
         super.process(chunks);
      }

   }

    protected Void runTask() {
      try {
         Set pendingFiles = this.updateInfo.getPendingFiles();
         // When nothing needs updating, no maximum is published, so no dialog appears.
         if (pendingFiles.size() == 0) {
            AppUtils.logInfo("Everything is uptodate :)");
            return null;
         }

         int fileNo = 0;
         int blockCount = UpdateManager.calculateBlockCount(this.updateInfo.getTotalSize());
         this.publishMaximum(blockCount);
         long startTime = System.currentTimeMillis();
          this.setTitle("Frissítés: 1/" + pendingFiles.size());
          long writtenBlocks = 0L;
          Iterator pendingFileNames = pendingFiles.iterator();
          while(pendingFileNames.hasNext()) {
              UpdateFile file = (UpdateFile)pendingFileNames.next();
              FileOutputStream outputStream = new FileOutputStream(file.createTempFile());
              // Each file is registered in UpdateManager.pendingFiles before its download starts
              // and is not removed here.
              UpdateManager.pendingFiles.add(file);
              TimedInputStream inputStream = null;
              try {
                  // A null serverUrl falls back to a built-in base address.
                  String baseUrl = UpdateManager.serverUrl == null ? "http://update.vendor.example/online-v1/" : UpdateManager.serverUrl;
                  String fileUrl = baseUrl + file.getVersionedPath();
                  inputStream = new TimedInputStream(ServerGateway.openUrlStream(fileUrl));
                  writtenBlocks = UpdateManager.copyWithProgress(this, outputStream, inputStream, pendingFiles.size(), fileNo, writtenBlocks, blockCount, startTime);
                  // The output is closed before the checksum is taken so that the temporary file
                  // is complete on disk.
                  outputStream.close();
                  // the server publishes the expected checksum next to each file
                  ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                  inputStream = new TimedInputStream(ServerGateway.openUrlStream(fileUrl + ".crc.htm"));
                  UpdateManager.copyStream(inputStream, dataStream);
                  // The whole checksum reply, decoded as UTF-8, must equal the temporary file's
                  // checksum exactly.
                  if (!file.getTempFileChecksum().equals(new String(dataStream.toByteArray(), "UTF-8"))) {
                      throw new IOException("CRC-check for file=" + file.getFileName() + " failed (" + file.getTempFileChecksum() + "!=" + new String(dataStream.toByteArray(), "UTF-8") + ")");
                  }
              } catch (ReadTimeoutException ex) {
                  throw ex;
              } finally {
                  AppUtils.closeStream(inputStream);
                  AppUtils.closeOutput(outputStream);
              }
              try {
                  if (!file.moveToVersioned()) {
                      throw new IOException("Failed renaming file=" + file.getFileName() + " failed, revoking update!");
                  }
              } catch (IOException ex) {
                  // A failed move is tagged with code 400 before the outer catch records it.
                  UpdateManager.setError((short) 400);
                  throw ex;
              }
              // fileNo counts finished files and is passed as the index of the next copy.
              ++fileNo;
          }
      } catch (Exception ex) {
         this.setError(ex);
      }

      return null;
   }

   public void setError(Exception ex) {
      this.error = ex;
   }

   public Exception getError() {
      return this.error;
   }

   public void disable() {
      this.active = false;
   }

   public void cancelTask() {
      // Cancels the SwingWorker and interrupts its background thread.
      this.cancel(true);
   }

    protected Object doInBackground() {
      return this.runTask();
   }
}
