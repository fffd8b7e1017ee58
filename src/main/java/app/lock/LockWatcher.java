package app.lock;

import enter.AppStart;

import app.log.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Locks 'started_s.txt' from a parallel thread (blocking until the lock is acquired)
 * and notifies {@link LockCallback} about success or failure. The lock is held until
 * the thread is notified, then it is released and the file is deleted.
 */
public final class LockWatcher extends Thread {

	private LockCallback callback;

	public LockWatcher(LockCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		FileLock lock = null;
		File lockFile = null;
		RandomAccessFile r = null;

		try {
			String maindir = AppStart.getPaths().getPath(19);
			lockFile = new File(maindir+"started_s.txt");
			r = new RandomAccessFile(lockFile, "rws");
			lock = r.getChannel().lock();
			callback.onLocked();
			synchronized (this) {
				wait();
			}
		} catch (Exception e) {
			AppUtils.logError(e);
			callback.onFailed();
		} finally {
			if (lock != null && lockFile != null) {
				try {
					lock.release();
				} catch (IOException ex) {
					AppUtils.logError(ex);
				}
			}
			if (r != null) {
				try {
					r.close();
				} catch (IOException ex) {
					AppUtils.logError(ex);
				}
			}
			if (lock != null && lockFile != null) {
				lockFile.delete();
			}
		}
	}
}
