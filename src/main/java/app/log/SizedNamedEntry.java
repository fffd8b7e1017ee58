package app.log;

/**
 * Pair of a size (first) and a name (second).
 */
public final class SizedNamedEntry extends Pair {
    public SizedNamedEntry(int size, String name) {
        super(size, name);
    }
}
