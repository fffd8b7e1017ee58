/*
 * Orders strings in descending natural order by negating compareTo; for example, "b" sorts before
 * "a".
 */
package app.ui;

import java.util.Comparator;

final class ReverseOrderComparator implements Comparator<String> {
	private CaseSelectFrame panel;

	ReverseOrderComparator(CaseSelectFrame panel) {}

	private static int compareDescending(String s1, String s2) {
		return -s1.compareTo(s2);
	}

	public final int compare(String s1, String s2) {
    	return -s1.compareTo(s2);
    }
}
