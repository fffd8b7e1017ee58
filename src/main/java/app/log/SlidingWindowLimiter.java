package app.log;

import java.util.ArrayList;
import java.util.List;

public final class SlidingWindowLimiter {
    private final int capacity;
    private final long windowMillis;
    private List entries = new ArrayList();

    public SlidingWindowLimiter(int capacity, long windowMillis) {
        this.capacity = capacity;
        this.windowMillis = windowMillis;
    }

    private long getWaitTime(long now) {
        this.getRemaining(now);
        // the oldest entry leaves the window first
        Pair oldest = this.entries.isEmpty() ? null : (Pair) this.entries.get(0);
        return oldest == null ? this.windowMillis : (Long) oldest.getFirst() - (now - this.windowMillis);
    }

    public final int getRemaining(long now) {
        int consumed = 0;
        int i = this.entries.size() - 1;

        // drops entries older than the window and sums the weight of the rest
        for (long cutoff = now - this.windowMillis; i >= 0; --i) {
            Pair entry = (Pair) this.entries.get(i);
            if ((Long) entry.getFirst() <= cutoff) {
                this.entries.remove(i);
            } else {
                consumed += (Integer) entry.getSecond();
            }
        }

        return Math.max(this.capacity - consumed, 0);
    }

    public final void addEntry(long timestamp, int weight) {
        this.entries.add(new Pair(timestamp, weight));
    }

    /** @return the entry that leaves the window next (the oldest), or null */
    public final Pair getOldestEntry() {
        return this.entries.isEmpty() ? null : (Pair) this.entries.get(0);
    }

    public final int getCapacity() {
        return this.capacity;
    }

    public final long getWindowMillis() {
        return this.windowMillis;
    }
}
