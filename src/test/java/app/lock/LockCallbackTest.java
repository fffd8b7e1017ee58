/*
 * Sets path 19 to a fresh folder, starts a LockCallback with a monitor and waits up to 5 seconds
 * for its notify; returning within 4 seconds shows the notify came, not the timeout. A second
 * tryLock in this JVM must then throw OverlappingFileLockException.
 */
package app.lock;

import static org.junit.Assert.assertTrue;

import enter.AppStart;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Single-instance check: the start waits until the user's started_s.txt is locked, and
 * the lock stays held while the program runs.
 */
public class LockCallbackTest {

    @Test
    public void startGoesOnOnceTheLockIsHeld() throws Exception {
        File dir = Files.createTempDirectory("lock").toFile();
        AppStart.getPaths().setPath(19, dir.getPath() + File.separator);
        Object monitor = new Object();
        long begin = System.currentTimeMillis();
        // The monitor is held before start, so a notify from the callback cannot come before wait
        // begins.
        synchronized (monitor) {
            new LockCallback(monitor).start();
            monitor.wait(5000);
        }
        assertTrue(System.currentTimeMillis() - begin < 4000);
        File lockFile = new File(dir, "started_s.txt");
        assertTrue(lockFile.exists());
        boolean held = false;
        try (RandomAccessFile r = new RandomAccessFile(lockFile, "rw")) {
            r.getChannel().tryLock();
        } catch (OverlappingFileLockException e) {
            held = true;
        }
        assertTrue(held);
    }
}
