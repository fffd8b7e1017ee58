package app.data;

/**
 * One saved form in the saved forms list: its folder (with a trailing separator), its file name and
 * the time it was last used.
 */
public class RecentFileEntry {

    private final String folder;
    private final String fileName;
    private long lastUsed;

    public RecentFileEntry(String folder, String fileName, long lastUsed) {
        this.folder = folder;
        this.fileName = fileName;
        this.lastUsed = lastUsed;
    }

    public String getFolder() {
        return folder;
    }

    /** The folder, as the store keeps it in nvar1. */
    public String getId() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file name, as the store keeps it in nvar2. */
    public String getName() {
        return fileName;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public long getTime() {
        return lastUsed;
    }

    void touch() {
        lastUsed = System.currentTimeMillis();
    }

    boolean matches(String folder, String fileName) {
        return this.folder.equals(folder) && this.fileName.equals(fileName);
    }
}
