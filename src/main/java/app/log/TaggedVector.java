package app.log;

import java.util.Vector;

/**
 * A group of items together with its label (for example the codes that share one name).
 */
public final class TaggedVector {
    private final Vector items;
    private final String label;

    public TaggedVector(Vector items, String label) {
        this.items = items;
        this.label = label;
    }

    public final Vector getItems() {
        return items;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
