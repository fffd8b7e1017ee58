/*
 * Keeps a fixed array of 1,000,000 bytes in memory and persists it as a single zip entry named "1"
 * in a file. It can keep a ".bck" copy beside that file. A copy can replace a missing, empty or
 * unreadable file when the store is opened with restore. Values are read and written by position.
 * Positions can be snapshotted and restored, compared with another store, or incremented with a
 * wrap that keeps them between -127 and 126.
 */
package search;

import app.SelectionRange;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipBackedStore implements Flushable {
    private File file;
    private final static String BACKUP_SUFFIX = ".bck";
    /**
     * Every load must fill all 1,000,000 bytes, and every save writes them all.
     */
    private final byte[] data = new byte[1000000];

    /**
     * No file is attached, so flush does nothing here because save ignores a null destination.
     */
    public ZipBackedStore() {
        fillDefault();
    }

    private ZipBackedStore(final File file, final byte[] data) throws IOException {
        this(data);
        // With a file, the copied data is written at once, creating the file first if it is
        // missing.
        if (file != null) {
            this.file = file;
            if (!this.file.exists()) {
                this.file.createNewFile();
            }
            flush();
        }
    }

    private ZipBackedStore(final byte[] data) {
        // The length must match exactly; the element-by-element copy means later changes to the
        // caller's array do not reach the store.
        if (data.length != this.data.length) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < data.length; i++) {
            this.data[i] = data[i];
        }
    }

    public ZipBackedStore(final InputStream versionStream) throws IOException {
        loadFrom(versionStream);
    }

    private ZipBackedStore(final File versionFile) throws IOException {
        this(versionFile, false);
    }

    public ZipBackedStore(final File theFile, final boolean withRestore) throws IOException {

        this.file = theFile;
        // Restore runs before the existence check, so a backup can stand in for a missing or
        // zero-length file; if none exists, an empty file reaches loadFrom and fails with "Empty
        // ZipStream!".
        if (withRestore && ((!theFile.exists()) || (theFile.length() == 0))) {
            restoreFromBackup();
        }
        if (!theFile.exists()) {
            fillDefault();
            theFile.createNewFile();
            flush();
        } else {
            try {
                loadFrom(new FileInputStream(theFile));
            } catch (final ZipException e) {
                if (withRestore) {
                    // After a successful rename the file is read again; a second ZipException then
                    // propagates.
                    if (restoreFromBackup()) {
                        e.printStackTrace();
                        loadFrom(new FileInputStream(theFile));
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            }
        }
    }

    private byte[] getData() {
        return data;
    }

    private void fillDefault() {
        for (int i = 0; i < data.length; i++) {
            data[i] = Byte.MIN_VALUE;
        }
    }

    /**
     * Reads only the first entry. The loop is needed because read may return fewer bytes than
     * asked for; fewer than 1,000,000 bytes in total raises ZipException, and bytes beyond that
     * are ignored.
     */
    private void loadFrom(InputStream versionStream) throws IOException {
        try {
            final ZipInputStream in = new ZipInputStream(versionStream);
            if (in.getNextEntry() == null) {
                throw new ZipException("Empty ZipStream!");
            }
            versionStream = new BufferedInputStream(in);
            int offset = 0;
            while (offset < data.length) {
                int read = versionStream.read(data, offset, data.length - offset);
                if (read < 0) {
                    throw new ZipException("Unexpected end of ZipStream!");
                }
                offset += read;
            }
        } finally {
            // versionStream holds the caller's stream until the buffered wrapper replaces it, so
            // whichever of the two exists at that point is passed to closeQuietly.
            SelectionRange.closeQuietly(versionStream);
        }
    }

    public final byte get(final int position) {
        // Valid positions are 0 to 999,999; any other index throws ArrayIndexOutOfBoundsException.
        return data[position];
    }

    private int getShifted(final int position) {
        // Shifts by 127: -128 becomes -1, 0 becomes 127, and 127 becomes 254.
        return data[position] + Byte.MAX_VALUE;
    }

    public final void set(final int position, final byte value) {
        data[position] = value;
    }

    private void incrementAt(final int position) {
        data[position]++;
        // Keeps results in -127..126: 126 becomes 127 and then -127, and 127 overflows to -128 and
        // then also becomes -127.
        if ((data[position] == Byte.MIN_VALUE) || (data[position] == Byte.MAX_VALUE)) {
            data[position] = Byte.MIN_VALUE + 1;
        }
    }

    /**
     * Maps each given Integer position to its current byte; duplicate positions collapse into one
     * entry.
     */
    private Map /*Map<Integer, Byte>*/ snapshot(final Collection positions) {
        Map /*Map<Integer, Byte>*/ result = new HashMap/*<Integer, Byte>*/();
        Iterator /*Iterator<Integer>*/ iterator = positions.iterator();
        while (iterator.hasNext()) {
            int pos = ((Integer) iterator.next()).intValue();
            result.put(new Integer(pos), new Byte(data[pos]));
        }
        return result;
    }

    private void restore(final Map /*Map<Integer, Byte>*/ original) {
        Iterator it = original.entrySet().iterator();
        int pos;
        byte data;
        while (it.hasNext()) {
            Entry entry = (Entry) it.next();
            pos = ((Integer) entry.getKey()).intValue();
            // The local data shadows the field, hence the explicit this.data on the next line.
            data = ((Byte) entry.getValue());
            this.data[pos] = data;
        }
    }

    /**
     * Returns, as an unordered set, the given positions where this store and referenceVersion hold
     * different bytes; both arrays have the same size, so any valid position works for both.
     */
    public final Collection diff(final Collection positions, final ZipBackedStore referenceVersion) {
        Collection /*<Integer>*/ result = new HashSet/*<Integer>*/();
        Iterator it = positions.iterator();
        while (it.hasNext()) {
            int next = ((Integer) it.next()).intValue();
            if (data[next] != referenceVersion.data[next]) {
                result.add(new Integer(next));
            }
        }
        return result;
    }

    @Override
    public final void flush() throws IOException {
        save(file);
    }

    private void save(final File destinationFile) throws IOException {
        if (destinationFile == null) {
            return;
        }

        ZipOutputStream out = null;
        try {
            // Opens with append set to false, so each save replaces the whole file.
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(
                    destinationFile, false)));
            ZipEntry zipEntry = new ZipEntry("1");
            out.putNextEntry(zipEntry);
            out.write(data);
            out.close();
        } finally {
            SelectionRange.closeQuietly(out);
        }
    }

    public final void saveBackup() throws IOException {
        save(getBackupFile());
    }

    private File getBackupFile() {
        if (file != null) {
            // The backup of a file whose absolute path ends in store.dat is store.dat.bck in the
            // same folder.
            return (new File(file.getAbsolutePath() + BACKUP_SUFFIX));
        }
        return null;
    }

    public final boolean deleteBackup() {
        // Returns the result of delete when a backup exists.
        File backSquare = getBackupFile();
        if ((backSquare != null) && (backSquare.exists())) {
            return backSquare.delete();
        } else {
            return true; // simán nincs backupja, hát nem tesz semmit
        }
    }

    private String getBackupPath() {
        File backSquare = getBackupFile();
        // When there is no backup, a fixed text is returned in place of a path.
        if ((backSquare != null) && (backSquare.exists())) {
            return backSquare.getAbsolutePath();
        } else {
            return "Has no versionFile, neither backup!";
        }
    }

    private boolean restoreFromBackup() {
        File backSquare = getBackupFile();
        // Deletes the current file and moves the backup onto its path; the result is true as soon
        // as a backup existed.
        if ((backSquare != null) && (backSquare.exists())) {
            file.delete();
            backSquare.renameTo(file);
            System.out.println(file.getAbsolutePath() + " is restored from backup file.");
            return true;
        }
        return false;
    }

    private void incrementFromFile(final String fileName) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        String line = reader.readLine();
        while (line != null) {
            // Each line must hold one decimal position; a malformed line throws
            // NumberFormatException and the increment uses the same wrap rule as incrementAt.
            int position = Integer.parseInt(line);
            data[position]++;
            if ((data[position] == Byte.MIN_VALUE) || (data[position] == Byte.MAX_VALUE)) {
                data[position] = Byte.MIN_VALUE + 1;
            }
            line = reader.readLine();
        }
    }
}
