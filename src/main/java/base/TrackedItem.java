/*
 * Serializable record of a timestamp, count, rank, level and enabled flag, ordered by rank alone.
 * A static instance count is raised in the constructor and lowered in finalize, each time under
 * the TrackedItem.class lock that the static synchronized accessors also hold, so updates from
 * different threads do not interleave.
 */
package base;

import java.io.Serializable;

public final class TrackedItem implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;
    private static int instanceCount = 0;
    private long timestamp;
    private int count;
    private int rank;
    private short level;
    private boolean enabled;

    public TrackedItem() {
        synchronized (TrackedItem.class) {
            ++instanceCount;
        }
    }

    private static synchronized int getInstanceCount() {
        return instanceCount;
    }

    private static synchronized void setInstanceCount(int value) {
        instanceCount = value;
    }

    /**
     * Same ordering as compareTo; comparing with > and < rather than subtracting avoids int
     * overflow, e.g. rank Integer.MAX_VALUE against -1.
     */
    private int compareRank(TrackedItem other) {
        if (this.rank > other.rank) {
            return 1;
        } else if (this.rank < other.rank) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    protected final void finalize() {
        synchronized (TrackedItem.class) {
            --instanceCount;
        }
    }

    public final int getRank() {
        return this.rank;
    }

    public final void setRank(int value) {
        this.rank = value;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final short getLevel() {
        return this.level;
    }

    public final void setLevel(short value) {
        this.level = value;
    }

    @Override
    public final int compareTo(Object other) {
        TrackedItem otherTracked = (TrackedItem)other;
        TrackedItem self = this;
        byte result;
        if (self.rank > otherTracked.rank) {
            result = 1;
        } else if (self.rank < otherTracked.rank) {
            result = -1;
        } else {
            result = 0;
        }

        return result;
    }
}
