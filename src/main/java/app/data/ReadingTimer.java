package app.data;

import app.offline.OfflineCache;
import enter.AppStart;

import java.io.File;

/**
 * The offline settings (PersonalStore subtype 9): the folder documents are saved in, the space
 * allowed for them in MB, whether offline use is on, the source mode (via internet / fastest /
 * local, kept three-way in int3) and the two flags int4 (favourites refresh) and int5 (online
 * usage). It also counts the bytes the saved documents take, and saves itself through its store.
 */
public class ReadingTimer {

    private static final long MB = 1024L * 1024L;

    private final AbstractDocumentWindow owner;
    private String folder;
    /** Allowed space in MB. */
    private int spaceLimit;
    private boolean active;
    /** Documents come via the internet. */
    private boolean enabled;
    /** Documents come from the faster source (flag F). */
    private boolean fastestSource;
    /** Favourites are refreshed (flag G). */
    private boolean autoRefreshFavorites;
    /** Online usage chosen (flag H). */
    private boolean onlineUsage;
    /** The folder could be made and used; not stored. */
    private boolean licensed;
    /** Bytes the saved documents take; not stored. */
    private long usedBytes;
    /** Set when start arguments changed the settings; not stored. */
    private boolean changedByArguments;

    public ReadingTimer(AbstractDocumentWindow owner) {
        this(owner, AppStart.getPaths().getPath(18) + "offline" + File.separator, 256, false, true, false, true, false);
    }

    public ReadingTimer(AbstractDocumentWindow owner, String folder, int spaceLimit, boolean active, boolean enabled, boolean fastestSource, boolean autoRefreshFavorites, boolean onlineUsage) {
        this.owner = owner;
        this.folder = folder;
        this.spaceLimit = spaceLimit;
        this.active = active;
        this.enabled = enabled;
        this.fastestSource = fastestSource;
        this.autoRefreshFavorites = autoRefreshFavorites;
        this.onlineUsage = onlineUsage;
    }

    public ReadingTimer copy() {
        ReadingTimer copy = new ReadingTimer(owner, folder, spaceLimit, active, enabled, fastestSource, autoRefreshFavorites, onlineUsage);
        copy.licensed = licensed;
        copy.usedBytes = usedBytes;
        copy.changedByArguments = changedByArguments;
        return copy;
    }

    /** Stores the settings through the owning store. */
    public void update() {
        owner.saveOfflineSettings(this);
    }

    /**
     * Turns offline use off and stores it; with deleteFiles the saved documents are deleted too.
     */
    public void disable(boolean deleteFiles) {
        active = false;
        OfflineCache.disable(deleteFiles ? folder : null);
        update();
    }

    /** The folder can be used: it exists or could be made. The answer is kept as licensed. */
    public boolean checkLicense() {
        File dir;
        licensed = folder != null && folder.length() > 0 && ((dir = new File(folder)).isDirectory() || dir.mkdirs());
        return licensed;
    }

    /** The disk still has room for the allowed space: free space plus what is already used. */
    public boolean hasEnoughSpace() {
        return freeSpace() + getUsedMegabytes() >= spaceLimit;
    }

    /** Free space of the folder's disk in MB. */
    public int freeSpace() {
        File dir = new File(folder);
        return dir.exists() ? (int) (dir.getUsableSpace() / MB) : 0;
    }

    /** Lowers the allowed space to what the disk can hold and stores it. */
    public void resetAllowance() {
        spaceLimit = freeSpace() + getUsedMegabytes();
        update();
    }

    /** The saved documents fit into the allowed space. */
    public boolean isWithinLimit() {
        return usedBytes <= spaceLimit * MB;
    }

    /** Bytes still free in the allowed space. */
    public long remaining() {
        return spaceLimit * MB - usedBytes;
    }

    /** The offline cache is in use: on, with a usable folder. */
    public boolean isInUse() {
        return active && licensed;
    }

    /** Used space in MB. */
    public int getUsedMegabytes() {
        return (int) (usedBytes / MB);
    }

    /** Used space in bytes. */
    public void setUsedBytes(long bytes) {
        usedBytes = bytes;
    }

    public void addUsedBytes(long bytes) {
        usedBytes += bytes;
    }

    public void subtractUsedBytes(long bytes) {
        usedBytes = Math.max(0L, usedBytes - bytes);
    }

    public String getFolder() {
        return folder;
    }

    public String getCacheFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getSpaceLimit() {
        return spaceLimit;
    }

    public void setSpaceLimit(int spaceLimit) {
        this.spaceLimit = spaceLimit;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFlagF() {
        return fastestSource;
    }

    public boolean isFastestSource() {
        return fastestSource;
    }

    public void setFastestSource(boolean fastestSource) {
        this.fastestSource = fastestSource;
    }

    public void setOptimizeInSpeed(boolean fastestSource) {
        this.fastestSource = fastestSource;
    }

    public boolean isFlagG() {
        return autoRefreshFavorites;
    }

    public boolean isAutoRefreshFavorites() {
        return autoRefreshFavorites;
    }

    public boolean isUpdateEnabled() {
        return autoRefreshFavorites;
    }

    public void setAutoRefreshFavorites(boolean autoRefreshFavorites) {
        this.autoRefreshFavorites = autoRefreshFavorites;
    }

    public void setFavoritesUpdate(boolean autoRefreshFavorites) {
        this.autoRefreshFavorites = autoRefreshFavorites;
    }

    public boolean isOnlineUsage() {
        return onlineUsage;
    }

    public void setOnlineUsage(boolean onlineUsage) {
        this.onlineUsage = onlineUsage;
    }

    public boolean isLicensed() {
        return licensed;
    }

    public void setLicensed(boolean licensed) {
        this.licensed = licensed;
    }


    public void setChangedByArguments(boolean changedByArguments) {
        this.changedByArguments = changedByArguments;
    }
}
