package enter;

import app.log.AppUtils;
import java.io.File;
import java.io.IOException;

/**
 * File representation of update. Stores file name and size.
 * 
 */
final class UpdateFile {
	/** Remote/local filename. */
	private String fileName;
	private long fileSize = 0;
	private String version = null;

	/** <code>true</code> if file needs downloading. */
	private boolean needsUpdate;
	/** Temporary file used while downloading. */
	private File tempFile;

	/**
	 * Create update file representation.
	 * 
	 * @param fileName
	 *            remote/local filename
	 * @param fileSize
	 *            size of remote file
	 * @param currentVersion
	 *            version of file
	 * @throws IOException
	 *             if task fails
	 */
	public UpdateFile(String fileName, long fileSize, String currentVersion) throws IOException {
		super();
		// check
		if (fileName == null || fileName.length() == 0 || fileSize < 0 || !isInJarDirectory(new File(UpdatePaths.getJarDirectory() + fileName))) {
			throw new IOException("Bad filename='" + fileName + "' or filesize=" + fileSize);
		}
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.version = currentVersion;

		if ("hvggui2z.jar".equals(fileName)) {
			try {
				this.needsUpdate = UpdateManager.fetchLatestVersion().compareTo(this.version) < 0;

			} catch (Exception e) {
				// assume update is needed
				this.needsUpdate = true;
			}
		} else {
			// compare local file size with remote file size
			this.needsUpdate = new File(!isJar() || UpdateManager.remoteFileNames.contains(this.fileName) || UpdatePaths.findClassPathEntry(this.fileName) == null
					? UpdatePaths.getJarDirectory() + (isJar() ? UpdatePaths.findLatestJar(this.fileName) : this.fileName)
					: UpdatePaths.findClassPathEntry(this.fileName)).length() != this.fileSize;
		}
	}

	/**
	 * Return remote/local file name.
	 * 
	 * @return remote/local file name
	 */
	public final String getFileName() {
		return this.fileName;
	}

	/**
	 * Filename containing version separately.
	 * 
	 * @return filename versioned with a complete path.
	 */
	public final String getVersionedPath() {
		return UpdateManager.normalizeVersion(version) + "/" + fileName;
	}

	private String getVersionedName() {
		// only jar filenames need this
		return isJar() ? fileName.replaceAll("(.*)(\\.jar)", "$1-" + UpdateManager.normalizeVersion(version) + "$2") : fileName;
	}

	/**
	 * @return <code>true</code> if updatefile is jar.
	 */
	private boolean isJar() {
		if (fileName.endsWith(".jar")) {
			return true;
		}
		return false;
	}

	/**
	 * Delete temporary file if created.
	 */
	public final void deleteTempFile() {
		if (tempFile != null) {
			tempFile.delete();
		}
	}

	/**
	 * File name into which the update should be downloaded. Will be unique within the jar directory.
	 * 
	 * @return name of a temporary file
	 * @throws IOException
	 *             if the file cannot be created
	 */
	public final File createTempFile() throws IOException {
		try {
			tempFile = File.createTempFile("upd", ".tmp", new File(UpdatePaths.getJarDirectory()));
			return tempFile;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Rename downloaded file to versioned location.
	 * 
	 * @return if renaming was successful
	 */
	public final boolean moveToVersioned() {
		File newFile = new File(UpdatePaths.getJarDirectory() + getVersionedName());
		if (!isInJarDirectory(newFile)) {
			return false;
		}
		if (tempFile.renameTo(newFile)) {
			tempFile = newFile;
			return true;
		}
		return false;
	}

	/**
	 * @return <code>true</code> if the file lies within the jar directory
	 */
	private static boolean isInJarDirectory(File file) {
		try {
			File base = new File(UpdatePaths.getJarDirectory()).getCanonicalFile();
			File target = file.getCanonicalFile();
			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * @return the size of this remote file
	 */
	public final long getFileSize() {
		return fileSize;
	}

	/**
	 * Generate checksum of downloaded file (download from temporary location).
	 * 
	 * @return checksum of temporary file
	 */
	public final String getTempFileChecksum() {
		if (tempFile == null) {
			return null;
		}
		return AppUtils.crc32OfFile(tempFile);
	}

	/**
	 * Return current file version - normalized.
	 * 
	 * @return normalized current file version
	 */
	private String getVersionString() {
		return UpdateManager.normalizeVersion(version);
	}

	/**
	 * @return the needsUpdate
	 */
	public final boolean isUpdateNeeded() {
		return needsUpdate;
	}

}
