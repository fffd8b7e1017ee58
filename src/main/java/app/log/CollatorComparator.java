package app.log;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders SizedNamedEntry objects by their name (the second element) with the supplied Collator and
 * ignores the size; any other element type fails the cast.
 */
final class CollatorComparator implements Comparator {
    private Collator collator;

    CollatorComparator(Collator collator) {
        this.collator = collator;
    }

    public final int compare(Object o1, Object o2) {
        SizedNamedEntry a = (SizedNamedEntry) o1;
        SizedNamedEntry b = (SizedNamedEntry) o2;

        String strA = (String) a.getSecond();
        String strB = (String) b.getSecond();

        return this.collator.compare(strA, strB);
    }
}
