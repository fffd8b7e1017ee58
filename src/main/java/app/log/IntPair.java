package app.log;

/**
 * Immutable pair of ints whose natural ordering looks only at major; two pairs with equal major
 * compare as 0 whatever their minor values.
 */
public final class IntPair implements Comparable {
    private int major;
    private int minor;

    public IntPair(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public final int getMajor() {
        return this.major;
    }

    public final int getMinor() {
        return this.minor;
    }

    private int compareMajor(IntPair other) {
        return major - other.major;
    }

    public final int compareTo(Object other) {
        return major - ((IntPair) other).major;
    }
}
