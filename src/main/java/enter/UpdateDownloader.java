package enter;

import app.log.AppUtils;
import search.RecordReader;
import search.TimedInputStream;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Update worker that installs files from a stream of records rather than downloading each file
 * separately. Before the worker runs, the caller supplies the stream with setDataStream and the
 * progress totals with setTotalFiles and setTotalSize. runTask writes each record's content to a
 * temporary file, checks its checksum and moves it into its versioned place. The files stay listed
 * in UpdateManager.pendingFiles until the whole stream succeeds.
 */
public final class UpdateDownloader extends UpdateWorker {

  private int totalFiles;

  private long totalSize;

  private RecordReader dataStream;

  public UpdateDownloader() {
    super(null);
    this.totalFiles = 0;
    this.totalSize = 0L;
    this.dataStream = null;
  }

  public UpdateDownloader(boolean enabled) {
    super(null);
    this.totalFiles = 0;
    this.totalSize = 0L;
    this.dataStream = null;
    // A disabled worker still installs files but shows no progress, since process ignores its
    // chunks.
    if (!enabled) {
      super.disable();
    }
  }

  public final void setTotalSize(long totalSize) {
    this.totalSize = totalSize;
    this.publishMaximum(UpdateManager.calculateBlockCount(totalSize));
  }

  public final void setTotalFiles(int totalFiles) {
    this.totalFiles = totalFiles;
  }

  public final void setDataStream(RecordReader reader) {
    this.dataStream = reader;
  }

  protected final Void runTask() {
    TimedInputStream reader;
    Set processedFiles;
    FileOutputStream outputStream;
    try {
      long startTime = System.currentTimeMillis();
      int i = 0;
      long writtenBlocks = 0L;
      int blockCount = UpdateManager.calculateBlockCount(totalSize);
      processedFiles = new HashSet();
      reader = new TimedInputStream(dataStream);
      try {
        // each record: file name, version, checksum, size, then the file content
        String fileName;
        // The loop ends through the EOFException that readUtf8String throws on a negative length,
        // which is caught below as the normal end.
        while ((fileName = this.readUtf8String()) != null) {
          String version = this.readUtf8String();
          String checksum = this.readUtf8String();
          long fileSize = this.dataStream.readLong();
          // Names that would leave the install directory are refused before any file is created.
          if (!isInstallRelative(fileName)) {
            throw new IOException("Invalid file name in update data: " + fileName);
          }
          UpdateFile updateFile = new UpdateFile(fileName, 0L, version);
          UpdateManager.pendingFiles.add(updateFile);
          outputStream = null;
          try {
            outputStream = new FileOutputStream(updateFile.createTempFile());
            // The returned block count carries over to the next file, so progress accumulates
            // across the whole stream.
            writtenBlocks = UpdateManager.copyWithProgress(this, outputStream, reader, totalFiles, i++, writtenBlocks, blockCount, startTime, fileSize);
          } finally {
            AppUtils.closeOutput(outputStream);
          }
          if (checksum == null || !checksum.equals(updateFile.getTempFileChecksum())) {
            throw new IOException("CRC-check for file=" + updateFile.getFileName() + " failed (" + updateFile.getTempFileChecksum() + "!=" + checksum + ")");
          }
          if (!updateFile.moveToVersioned()) {
            throw new IOException("Failed renaming file=" + updateFile.getFileName() + " failed, revoking update!");
          }
          processedFiles.add(updateFile);
          // The main jar's version becomes the current version.
          if ("hvggui2z.jar".equals(fileName)) {
            UpdateManager.currentVersion = version;
          }
        }
      } catch (EOFException endOfStream) {
        // no more records
      }
      // Files leave the pending list only after every record has succeeded; any failure leaves
      // them all listed.
      Iterator iterator = processedFiles.iterator();
      while (iterator.hasNext()) {
        UpdateFile processed = (UpdateFile)iterator.next();
        UpdateManager.pendingFiles.remove(processed);
      }
    } catch (Exception ex) {
      // Errors caused by cancellation are not recorded.
      if (!this.isCancelled()) {
        this.setError(ex);
      }
    }
    return null;
  }

  /**
   * Example: "lib/a.jar" passes, while "/a.jar", "lib/../../a.jar" (normalized to "../a.jar") and
   * "." (normalized to empty) are rejected.
   */
  private static boolean isInstallRelative(String name) {
    try {
      Path path = Paths.get(name).normalize();
      return path.getRoot() == null && !path.startsWith("..") && !path.toString().isEmpty();
    } catch (InvalidPathException ex) {
      return false;
    }
  }

  private String readUtf8String() throws IOException {
    int stringLength = this.dataStream.readMedium();
    if (stringLength < 0) {
      throw new EOFException();
    } else {
      return new String(this.dataStream.readBytes(stringLength), "UTF-8");
    }
  }

  protected final Object doInBackground() {
    return this.runTask();
  }
}
