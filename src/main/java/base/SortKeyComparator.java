package base;

import app.config.DataSource;

import app.loader.MeasureComparator;

import enter.AppStart;

import java.util.Comparator;

/**
 * Comparator for Link2 objects by their documents.
 */
public final class SortKeyComparator
implements Comparator {
    private DataSource dataSource;
    public SortKeyComparator() {
        // Retrieve the shared data source
        this.dataSource = AppStart.getMode().getDatabase();
    }

    /**
     * Orders two links by the documents of their pages. The result is whatever
     * MeasureComparator.compareDocuments returns for those two documents.
     */
    public final int compareItems(Link2 link1, Link2 link2) {
        // Retrieve document instances by page number
        Document2 doc1 = dataSource.getDocument(
            link1.page
        );
        Document2 doc2 = dataSource.getDocument(
            link2.page
        );
        // Delegate comparison to the measure comparator
        MeasureComparator comparator = MeasureComparator.INSTANCE;
        return MeasureComparator.compareMeasures(doc1, doc2);
    }

    /**
     * Raw Comparator entry point. Both arguments must be Link2, or the cast throws
     * ClassCastException.
     */
    @Override
    public final int compare(Object a, Object b) {
        // Cast to Link2 and compare
        Link2 link1 = (Link2) a;
        Link2 link2 = (Link2) b;
        return compareItems(link1, link2);
    }

}
