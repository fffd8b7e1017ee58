package app.search;

import java.util.Comparator;

/**
 * Orders search terms so the most specific comes first: terms without wildcard before those with
 * one, then the longer before the shorter, then alphabetically. Highlighter2 marks a token with the
 * first term that matches it.
 */
final class SearchTermComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        SearchTerm t1 = (SearchTerm) o1;
        SearchTerm t2 = (SearchTerm) o2;
        if (t1.hasWildcard() != t2.hasWildcard()) {
            return t1.hasWildcard() ? 1 : -1;
        }
        int diff = t2.getRaw().length() - t1.getRaw().length();
        return diff != 0 ? diff : t1.getRaw().compareTo(t2.getRaw());
    }
}
