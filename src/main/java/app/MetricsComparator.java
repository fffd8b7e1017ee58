/*
 * Orders DocumentNode objects by handing their owners to a SortKeyComparator created with each
 * instance. Arguments of any other type fail the cast with a ClassCastException.
 */
package app;

import java.util.Comparator;

public final class MetricsComparator
implements Comparator {
    private base.SortKeyComparator metrics;

    private int compareDistance(base.DocumentNode node1, base.DocumentNode node2) {
        return this.metrics.compareItems(node1.getOwner(), node2.getOwner());
    }

    public final int compare(Object obj1, Object obj2) {
        base.DocumentNode n1 = (base.DocumentNode) obj1;
        base.DocumentNode n2 = (base.DocumentNode) obj2;
        return this.metrics.compareItems(n1.getOwner(), n2.getOwner());
    }

    public MetricsComparator() {
        this.metrics = new base.SortKeyComparator();
    }
}
